/*
 * When the menu drawer closes, runs the dashboard's expandMenuButtons to restore the action bar
 * and buttons.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.views.Callback;

class DrawerCloseListener implements Callback {
	final DashboardBaseActivity activity;

	DrawerCloseListener(DashboardBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.expandMenuButtons();
	}
}
