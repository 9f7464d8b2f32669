/*
 * Saves the medicament screen on click. Only if save reports success does it show a data-saved
 * dialog, which MedicamentSavedDialogListener handles.
 */
package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.views.DialogHelper;

class MedicamentSaveClickListener implements View.OnClickListener {
	final MedicamentActivity activity;
	MedicamentSaveClickListener(MedicamentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// When save returns false, no dialog appears and the screen stays as it is.
		if (activity.save()) {
			DialogHelper.showSimpleConfirmDialog(
				activity,
				activity.getResources().getString(R.string.dialog_app_name),
				activity.getResources().getString(R.string.data_saved),
				false,
				new MedicamentSavedDialogListener(MedicamentSaveClickListener.this));
		}
	}
}
