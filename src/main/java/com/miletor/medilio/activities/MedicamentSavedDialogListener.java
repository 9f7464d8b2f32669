/*
 * After the data-saved dialog, closes the medicament screen only when the session's auto-close
 * setting is on. Otherwise, and on cancel, the screen stays open.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class MedicamentSavedDialogListener implements SelectionListener {
	final MedicamentSaveClickListener clickListener;
	MedicamentSavedDialogListener(MedicamentSaveClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public void onSelect() {
		if (clickListener.activity.sessionManager.isAutoClose()) {
			clickListener.activity.goBack();
		}
	}

	@Override
	public void onCancel() {
	}
}
