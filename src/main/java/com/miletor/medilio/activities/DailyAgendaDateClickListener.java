package com.miletor.medilio.activities;

import android.view.View;

/**
 * The add button: opens the record chooser for the selected day.
 */
class DailyAgendaDateClickListener implements View.OnClickListener {
	final DailyAgendaActivity activity;

	DailyAgendaDateClickListener(DailyAgendaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes the selected day's time as it is, including whatever time of day it holds.
		activity.openRecordForDate(activity.selectedDay.getTime());
	}
}
