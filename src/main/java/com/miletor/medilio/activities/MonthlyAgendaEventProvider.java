/*
 * Supplies the monthly agenda with one date's scheduled repetitions and records. It fills both
 * caller-owned lists from the database and returns the helper it used.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.dao.SchedulerRepetitionDao;
import com.miletor.medilio.views.DataRequestListener;
import com.miletor.medilio.views.MonthView;

import java.util.Date;
import java.util.List;

class MonthlyAgendaEventProvider implements DataRequestListener {
	final MonthlyAgendaActivity activity;
	MonthlyAgendaEventProvider(MonthlyAgendaActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public MedilioDatabaseHelper fetchRecords(
			MonthView monthView,
			Date date,
			List destintaion,
			List exceptions) {
		
		// Get records
		destintaion.clear();
		// Both lists are cleared before they are filled, so each request replaces earlier results
		// instead of appending to them.
		List repetitions = activity.databaseHelper.getSchedulerDao().findByDate(date);
		// Loads repetition data into the scheduler entries found for the date before they are
		// copied into destintaion.
		SchedulerRepetitionDao.loadRepetitions(
			activity.databaseHelper,
			repetitions);
		destintaion.addAll(repetitions);
    	
		// Get exceptions
    	exceptions.clear();
    	// The exceptions list receives the record DAO's entries for the same date.
    	exceptions.addAll(activity.databaseHelper.getRecordDao().findByDate(date));
    	
    	return activity.databaseHelper;
	}
}
