package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Dialog listener that ignores both choices.
 */
class MedicamentNoOpDialogListener implements SelectionListener {
	final MedicamentActivity activity;
	MedicamentNoOpDialogListener(MedicamentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
	}

	@Override
	public void onCancel() {
	}
}
