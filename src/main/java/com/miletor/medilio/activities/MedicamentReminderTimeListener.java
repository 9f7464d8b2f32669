/*
 * Replaces the reminder's hour and minute with a picked time. It keeps the year, month and day of
 * the date given at construction, then shows the new time.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.TimeSetListener;
import com.miletor.time.DateUtils;

import java.util.Date;

class MedicamentReminderTimeListener implements TimeSetListener {
	final Date date;
	final MedicamentActivity activity;
	MedicamentReminderTimeListener(MedicamentActivity activity, Date date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public void onTimeSet(
			int hour,
			int minute) {
		// getYear() already counts from 1900, so it goes back in with no offset. Seconds reset to
		// zero, and a day changed later on the reminder is not seen here.
		Date newDate = new Date(date.getYear(), date.getMonth(), date.getDate(), hour, minute);		
		activity.reminder.setDate(newDate);
		activity.timeText.setText(
			DateUtils.formatTime(activity.activity, newDate));
	}

	@Override
	public void onClear() {
	}
}
