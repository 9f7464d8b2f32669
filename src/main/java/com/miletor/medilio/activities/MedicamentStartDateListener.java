/*
 * Stores a picked date as the start of the medicament's repetition and shows it as a relative day.
 * Reset is ignored.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.DateSetListener;
import com.miletor.time.DateUtils;

import java.util.Date;

class MedicamentStartDateListener implements DateSetListener {
	final MedicamentActivity activity;
	MedicamentStartDateListener(MedicamentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSet(
			int year,
			int month,
			int day) {
		// Uses the same conversion as the end date: the year minus 1900, the month unchanged as
		// 0-based, and local midnight.
		Date newDate = new Date(year - 1900, month, day);		
		activity.repetition.setDateFrom(newDate);
		activity.dateFromText.setText(
			DateUtils.formatRelativeDay(activity.activity, activity.repetition.getDateFrom()));
	}

	@Override
	public void onReset() {
	}
}
