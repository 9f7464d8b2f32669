/*
 * Opens the doctor editor with a null doctor and request code 2, a different code from the 1 the
 * list uses when opening a tapped doctor.
 */
package com.miletor.medilio.activities;

import android.view.View;

class DoctorsListAddClickListener implements View.OnClickListener {
	final DoctorsListActivity activity;	
	DoctorsListAddClickListener(DoctorsListActivity activity) {
		this.activity = activity;	
	}	
	@Override
	public void onClick(View v) {
		DoctorEditActivity.launch(
			activity, 2, null);
	}
}
