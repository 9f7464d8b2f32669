/*
 * Stores a picked birth date on the edited person, shows it as a long date and marks the editor's
 * photoChanged flag. Reset is ignored.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.DateSetListener;
import com.miletor.time.DateUtils;

import java.util.Date;

class PersonEditBirthDateListener implements DateSetListener {
	final PersonEditActivity activity;
	PersonEditBirthDateListener(PersonEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSet(
			int year,
			int month,
			int day) {
		
		Date currentBirthDate;
		// A person without a birth date is compared against the date 396 months before now.
		if (activity.person.getBirthDate() == null)
			currentBirthDate = DateUtils.addMonths(new Date(), -396);
		else
			currentBirthDate = activity.person.getBirthDate(); 
		
		// Date.getYear() counts from 1900 and getMonth() from 0, so the picked year is offset
		// while the month is compared as it is.
		if (currentBirthDate.getYear() != year - 1900 || currentBirthDate.getMonth() != month || currentBirthDate.getDate() != day) {
			activity.photoChanged = true;
		}
		
		Date newDate = new Date(year - 1900, month, day);		
		activity.person.setBirthDate(newDate);
		activity.birthView.setText(
			DateUtils.formatLongDate(activity, activity.person.getBirthDate()));
		activity.photoChanged = true;
	}

	@Override
	public void onReset() {
	}
}
