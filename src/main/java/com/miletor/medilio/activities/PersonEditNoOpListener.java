package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Selection listener that ignores both choices.
 */
class PersonEditNoOpListener implements SelectionListener {
	final PersonEditActivity activity;
	
	PersonEditNoOpListener(PersonEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
	}

	@Override
	public void onCancel() {
	}
}
