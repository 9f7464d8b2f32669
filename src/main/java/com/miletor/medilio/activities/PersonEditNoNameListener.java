/*
 * Selection callback for the person editor with empty select and cancel, leaving all state as it
 * was.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class PersonEditNoNameListener implements SelectionListener {
	final PersonEditActivity activity;
	
	PersonEditNoNameListener(PersonEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
	}

	@Override
	public void onCancel() {
	}
}
