package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Handles the "save changes?" answer when leaving the person editor.
 */
class PersonEditCancelDialogListener implements SelectionListener {
	final PersonEditCancelClickListener __outer;
	PersonEditCancelDialogListener(PersonEditCancelClickListener _outer) {
		__outer = _outer;
	}
	
	@Override
	public void onSelect() {
		// If validation fails, the editor stays open.
		if (__outer.activity.validateAndSave()){
			__outer.activity.closeEditor();
		}
	}

	@Override
	public void onCancel() {
		// Discarding removes unsaved attachments before closing.
		__outer.activity.deleteUnsavedAttachments();
		__outer.activity.closeEditor();
	}
}
