/*
 * Selection callback for the doctor editor whose select and cancel both do nothing, so neither
 * answer changes editor state.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class DoctorEditNoOpListener implements SelectionListener {
	final DoctorEditActivity activity;
	
	DoctorEditNoOpListener(DoctorEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
	}

	@Override
	public void onCancel() {
	}
}
