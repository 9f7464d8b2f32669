/*
 * Handles a confirm prompt in the person editor. Select closes the editor only after a successful
 * validate-and-save. Cancel discards unsaved attachments and closes.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class PersonEditConfirmListener implements SelectionListener {
	final PersonEditActivity activity;
	PersonEditConfirmListener(PersonEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
		if (activity.validateAndSave()){
			activity.closeEditor();
		}
	}

	@Override
	public void onCancel() {
		activity.deleteUnsavedAttachments();
		activity.closeEditor();
	}
}
