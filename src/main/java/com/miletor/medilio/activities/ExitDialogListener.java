/*
 * Handles the quit confirmation: confirming finishes the dashboard, and cancelling leaves it open
 * and does nothing.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class ExitDialogListener implements SelectionListener {
	final DashboardBaseActivity activity;

	ExitDialogListener(DashboardBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelect() {
		activity.finish();
	}

	@Override
	public void onCancel() {
	}
}
