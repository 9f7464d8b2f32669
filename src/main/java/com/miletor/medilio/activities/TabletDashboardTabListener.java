/*
 * On the tablet dashboard, makes the person for the chosen tab the session's current person and
 * refreshes the widgets fragment if it is present.
 */
package com.miletor.medilio.activities;

import android.widget.TabHost;

import com.miletor.medilio.R;
import com.miletor.medilio.fragments.WidgetsFragment;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.util.NumberParser;

import java.util.List;

class TabletDashboardTabListener implements TabHost.OnTabChangeListener {
	final DashboardTabletActivity activity;
	final List persons;

	TabletDashboardTabListener(DashboardTabletActivity activity, List persons) {
		this.activity = activity;
		this.persons = persons;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId != null) {
			if (!persons.isEmpty()) {
				// The tab id is parsed as an index into persons, so tab "1" selects the second
				// person. Null ids and an empty list are ignored.
				int currentTab = NumberParser.parseInt(tabId);
				Person person = (Person) persons.get(currentTab);
				activity.sessionManager.setCurrentPersonId(person.getId());
				WidgetsFragment widgetsFragment = (WidgetsFragment) activity
						.getFragmentManager().findFragmentById(
								R.id.widgets_container);
				if (widgetsFragment != null) {
					widgetsFragment.refreshWidgets();
				}
			}
		}
	}
}
