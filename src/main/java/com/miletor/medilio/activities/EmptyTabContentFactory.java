/*
 * Gives each dashboard tab, whatever its tag, a new empty View built on the activity's context.
 */
package com.miletor.medilio.activities;

import android.view.View;
import android.widget.TabHost;

class EmptyTabContentFactory implements TabHost.TabContentFactory {
	final DashboardTabletActivity activity;

	EmptyTabContentFactory(DashboardTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(activity);
	}
}
