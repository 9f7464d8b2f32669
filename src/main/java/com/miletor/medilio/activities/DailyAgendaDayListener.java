/*
 * Moves the agenda's selected day to a tapped day of the same month, then redraws the agenda.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.adapters.DaySelectionListener;

import java.util.Calendar;

class DailyAgendaDayListener implements DaySelectionListener {
	final DailyAgendaActivity activity;

	DailyAgendaDayListener(DailyAgendaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDaySelected(int day) {
		// Works on a clone so the old Calendar object is not changed; for example, 10 March with
		// day 25 gives 25 March.
		Calendar date = (Calendar) activity.selectedDay.clone();
		date.set(Calendar.DAY_OF_MONTH, day);
		activity.selectedDay = date;
		activity.refreshAgenda();
	}
}
