/*
 * Answer to the person editor's save question. Selecting closes the editor only when validation
 * and saving succeed, and otherwise leaves it open. Cancelling deletes unsaved attachments and
 * closes without saving.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class PersonEditSaveDialogListener implements SelectionListener {
	final PersonEditSaveClickListener clickListener;
	PersonEditSaveDialogListener(PersonEditSaveClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onSelect() {
		if (clickListener.activity.validateAndSave()){
			clickListener.activity.closeEditor();
		}
	}

	@Override
	public void onCancel() {
		clickListener.activity.deleteUnsavedAttachments();
		clickListener.activity.closeEditor();
	}
}
