/*
 * Replaces the calendar day of the medicament reminder with a picked day. It keeps the hour and
 * minute of the date given at construction.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.DateSetListener;
import com.miletor.time.DateUtils;

import java.util.Date;

class MedicamentReminderDayListener implements DateSetListener {
	final Date date;
	final MedicamentActivity activity;
	MedicamentReminderDayListener(MedicamentActivity activity, Date date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public void onSet(
			int year,
			int month,
			int day) {
		// Hours and minutes come from the stored date field, not from the reminder's current date.
		// The year is offset by 1900 for the Date constructor, and seconds become zero.
		Date newDate = new Date(year - 1900, month, day, date.getHours(), date.getMinutes());		
		activity.reminder.setDate(newDate);
		activity.dayText.setText(
			DateUtils.formatRelativeDay(activity.activity, newDate));
	}

	@Override
	public void onReset() {
	}
}
