/*
 * When the menu drawer opens, runs the dashboard's collapseMenuButtons to fade the buttons and
 * recolour the action bar.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.views.Action;

class DrawerOpenListener implements Action {
	final DashboardBaseActivity activity;

	DrawerOpenListener(DashboardBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void perform() {
		activity.collapseMenuButtons();
	}
}
