/*
 * Selection callback for the medicament screen that ignores both answers; select and cancel leave
 * everything unchanged.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class MedicamentNoTimesListener implements SelectionListener {
	final MedicamentActivity activity;
	MedicamentNoTimesListener(MedicamentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
	}

	@Override
	public void onCancel() {
	}
}
