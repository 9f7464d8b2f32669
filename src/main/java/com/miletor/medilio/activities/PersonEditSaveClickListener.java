/*
 * Unlike the doctor and medicament save buttons, this one asks a data-changed question before
 * saving. PersonEditSaveDialogListener then saves or discards depending on the answer.
 */
package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.views.DialogHelper;

class PersonEditSaveClickListener implements View.OnClickListener {
	final PersonEditActivity activity;
	PersonEditSaveClickListener(PersonEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// All four strings come from the application context's resources. The question is shown
		// with cancel and OK button labels.
		DialogHelper.showConfirmDialog(
			activity,
			activity.getApplicationContext().getResources().getString(R.string.dialog_app_name),
			activity.getApplicationContext().getResources().getString(R.string.data_changed_question),
			activity.getApplicationContext().getResources().getString(R.string.cancel),
			activity.getApplicationContext().getResources().getString(R.string.ok),
			true,
			new PersonEditSaveDialogListener(PersonEditSaveClickListener.this));
	}
}
