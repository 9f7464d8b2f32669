/*
 * Opens the doctor editor for the doctor currently shown, using request code 1.
 */
package com.miletor.medilio.activities;

import android.view.View;

class DoctorViewEditClickListener implements View.OnClickListener {
	final DoctorViewActivity activity;
	DoctorViewEditClickListener(DoctorViewActivity activity) {
		this.activity = activity;	
	}
	@Override
	public void onClick(View v) {
		DoctorEditActivity.launch(
			activity, 1, activity.doctor);
	}
}
