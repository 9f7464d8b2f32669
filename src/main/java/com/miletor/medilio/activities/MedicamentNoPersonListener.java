/*
 * Selection callback for the medicament screen whose select and cancel are both empty, so neither
 * answer changes state.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class MedicamentNoPersonListener implements SelectionListener {
	final MedicamentActivity activity;
	MedicamentNoPersonListener(MedicamentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
	}

	@Override
	public void onCancel() {
	}
}
