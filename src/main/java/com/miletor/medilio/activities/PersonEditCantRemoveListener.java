/*
 * Selection callback for the person editor whose select and cancel are both empty, so neither
 * answer changes state.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class PersonEditCantRemoveListener implements SelectionListener {
	final PersonEditActivity activity;
	PersonEditCantRemoveListener(PersonEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
	}

	@Override
	public void onCancel() {
	}
}
