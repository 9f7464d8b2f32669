/*
 * On the phone dashboard, makes the person on the page swiped to the session's current person. It
 * then refreshes the widgets fragment if that fragment is present. Scroll callbacks are left
 * empty.
 */
package com.miletor.medilio.activities;

import android.support.v4.view.ViewPager;

import com.miletor.medilio.R;
import com.miletor.medilio.fragments.WidgetsFragment;
import com.miletor.medilio.model.Person;

import java.util.List;

class PhoneDashboardPageListener implements ViewPager.OnPageChangeListener {
	final DashboardPhoneActivity activity;
	final List persons;

	PhoneDashboardPageListener(DashboardPhoneActivity activity, List persons) {
		this.activity = activity;
		this.persons = persons;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The page position indexes the persons list directly, so page 2 selects the third person.
		// The list must follow the pager's page order.
		Person person = (Person) persons.get(position);
		activity.sessionManager.setCurrentPersonId(person.getId());
		WidgetsFragment widgetsFragment = (WidgetsFragment) activity
				.getFragmentManager().findFragmentById(R.id.widgets_container);
		if (widgetsFragment != null) {
			widgetsFragment.refreshWidgets();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
