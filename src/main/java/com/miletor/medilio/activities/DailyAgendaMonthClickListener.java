package com.miletor.medilio.activities;

import android.view.View;

/**
 * Opens the month view on the selected day; the day tapped there comes back to onActivityResult.
 */
class DailyAgendaMonthClickListener implements View.OnClickListener {
	final DailyAgendaActivity activity;

	DailyAgendaMonthClickListener(DailyAgendaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Passes the selected day's time so the month view can open on that month.
		MonthlyAgendaActivity.start(activity, 7, activity.selectedDay.getTime());
	}
}
