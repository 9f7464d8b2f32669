/*
 * Adds a time picked for a new entry, on the day of the date the picker opened with, unless that
 * instant is already listed; the list is then re-sorted and the rows rebuilt. Clearing does
 * nothing.
 */
package com.miletor.medilio.views;

import com.miletor.medilio.callbacks.TimeSetListener;

import java.util.Collections;
import java.util.Date;

class TimePickedListener implements TimeSetListener {
	final TimeList owner;
	final Date date;
	
	TimePickedListener(TimeList timeList, Date d) {
		owner = timeList;
		date = d;
	}
	
	@Override
	public void onClear() {}

	@Override
	public void onTimeSet(int hours, int minutes) {
		// Only the first result after addTime clears busy is used.
		if(!owner.busy) {
	    	owner.busy = true;
	    	Date newDate = new Date(date.getYear(), date.getMonth(), date.getDate(), hours, minutes);
	    	
	    	if(!owner.containsTime(newDate)) {
				owner.times.add(newDate);
				Collections.sort(owner.times, owner.comparator);
	        	owner.refresh();
	    	}
	    }
    }
}
