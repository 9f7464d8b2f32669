/*
 * Steps the agenda's displayed month back or forward by one when the previous or next button is
 * clicked.
 */
package com.miletor.medilio.activities;

import android.view.View;

import java.util.Calendar;

class MonthNavigationListener implements View.OnClickListener {
	final DailyAgendaActivity activity;

	MonthNavigationListener(DailyAgendaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any other view leaves the month as it is. Calendar.add clamps the day, so 31 January
		// plus one month gives the last day of February.
		Calendar newMonth = (Calendar) activity.selectedDay.clone();

		if (v.getId() == activity.previousMonthButton.getId()) {
			newMonth.add(Calendar.MONTH, -1);
		}
		if (v.getId() == activity.nextMonthButton.getId()) {
			newMonth.add(Calendar.MONTH, +1);
		}

		activity.showMonth(newMonth);
		activity.showDate(activity.selectedDay.getTime());
	}
}
