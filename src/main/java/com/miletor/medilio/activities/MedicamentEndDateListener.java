/*
 * Stores a picked date as the end of the medicament's repetition and shows it as a relative day.
 * Reset is ignored.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.DateSetListener;
import com.miletor.time.DateUtils;

import java.util.Date;

class MedicamentEndDateListener implements DateSetListener {
	final MedicamentActivity activity;
	MedicamentEndDateListener(MedicamentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSet(
			int year,
			int month,
			int day) {
		// The Date constructor counts years from 1900 and takes a 0-based month, so the year is
		// offset and the month passed unchanged; the time is local midnight.
		Date newDate = new Date(year - 1900, month, day);		
		activity.repetition.setDateTo(newDate);
		activity.dateToText.setText(
			DateUtils.formatRelativeDay(activity.activity, activity.repetition.getDateTo()));
	}

	@Override
	public void onReset() {
	}
}
