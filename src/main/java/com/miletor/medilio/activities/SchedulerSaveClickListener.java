/*
 * Saves the scheduler screen on click. Only when save returns true does it show a data-saved
 * dialog, whose answer goes to SchedulerSaveDoneCallback.
 */
package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.views.DialogHelper;

class SchedulerSaveClickListener implements View.OnClickListener {
	final SchedulerActivity activity;
	
	SchedulerSaveClickListener(SchedulerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// When save returns false, no dialog is shown and the screen stays as it is.
		if (activity.save()) {
			DialogHelper.showSimpleConfirmDialog(
				activity,
				activity.getApplicationContext().getResources().getString(R.string.dialog_app_name),
				activity.getApplicationContext().getResources().getString(R.string.data_saved),
				false,
				new SchedulerSaveDoneCallback(SchedulerSaveClickListener.this));
		}
	}
}
