/*
 * Orders Timeline items by ascending key, so keys 7 and 3 put 3 first. Each key must be an
 * Integer, or the cast throws ClassCastException.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.model.Timeline;

import java.util.Comparator;

class ItemIdComparator implements Comparator<Timeline> {
	final DailyAgendaActivity activity;

	ItemIdComparator(DailyAgendaActivity activity) {
		this.activity = activity;
	}

	public int compareById(Timeline o1, Timeline o2) {
		return ((Integer) o1.getKey()).compareTo((Integer) o2.getKey());
	}

	@Override
	public int compare(Timeline o1, Timeline o2) {
		return compareById(o1, o2);
	}

}
