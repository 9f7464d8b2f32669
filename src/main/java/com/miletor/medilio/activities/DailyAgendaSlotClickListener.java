package com.miletor.medilio.activities;

import android.view.View;
import android.widget.AdapterView;

import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Timeline;

import java.util.Calendar;

/**
 * A tap on an empty half-hour slot opens the record chooser at that time of the selected day.
 */
class DailyAgendaSlotClickListener implements AdapterView.OnItemClickListener {
	final DailyAgendaActivity activity;

	DailyAgendaSlotClickListener(DailyAgendaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The slot's key is its start in minutes of the day, for example 810 for 13:30.
		int minutes = (Integer) ((Timeline) activity.agendaAdapter.getItem(position)).getKey();
		// Works on a clone, so selectedDay itself keeps its time.
		Calendar date = (Calendar) activity.selectedDay.clone();
		date.set(Calendar.HOUR_OF_DAY, Record.minutesToHours(minutes));
		date.set(Calendar.MINUTE, Record.minutesOfHour(minutes));
		// Seconds and milliseconds are zeroed so the time falls exactly on the slot's start.
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		activity.openRecordForDate(date.getTime());
	}
}
