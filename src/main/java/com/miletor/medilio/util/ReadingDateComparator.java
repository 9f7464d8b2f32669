/*
 * Orders Tracker readings by the date of the record each one loads from the database, oldest
 * first, for MeasurementUtils.sortByDate.
 */
package com.miletor.medilio.util;

import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.model.Tracker;

import java.util.Comparator;

final class ReadingDateComparator implements Comparator {
	final MedilioDatabaseHelper database;
	ReadingDateComparator(MedilioDatabaseHelper database) {
		this.database = database;
	}
	
	public int compareDate(Tracker o1, Tracker o2) {
		// Both records are loaded on every comparison, and compare casts each argument to Tracker,
		// so any other type throws ClassCastException.
		return o1.loadRecord(database).getDate().compareTo(o2.loadRecord(database).getDate()); 
	}
	
	@Override
	public int compare(Object c1, Object c2) {
		return compareDate((Tracker)c1, (Tracker)c2);
	}
}
