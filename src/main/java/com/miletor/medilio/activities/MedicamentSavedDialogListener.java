package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * After the save dialog, closes the screen only if the session setting asks for it.
 */
class MedicamentSavedDialogListener implements SelectionListener {
	final MedicamentSaveClickListener __outer;
	MedicamentSavedDialogListener(MedicamentSaveClickListener _outer) {
		__outer = _outer;
	}
	@Override
	public void onSelect() {
		if (__outer.activity.sessionManager.isAutoClose()) {
			__outer.activity.goBack();
		}
	}

	@Override
	public void onCancel() {
	}
}
