/*
 * Save button handler for the doctor editor. It runs validation and saving, and only after a
 * successful save does it show a data-saved dialog whose answer goes to
 * DoctorEditSavedDialogListener.
 */
package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.views.DialogHelper;

class DoctorEditSaveClickListener implements View.OnClickListener {
	final DoctorEditActivity activity;
	
	DoctorEditSaveClickListener(DoctorEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// When validateAndSave returns false, no dialog is shown and the editor stays open.
		if (activity.validateAndSave()) {			
			DialogHelper.showSimpleConfirmDialog(
				activity,
				activity.getResources().getString(R.string.dialog_app_name),
				activity.getResources().getString(R.string.data_saved),
				false,
				new DoctorEditSavedDialogListener(DoctorEditSaveClickListener.this));			
		}
	}
}
