/*
 * Applies a picker result to one row of a TimeList, given the row's date, index and text view.
 * Clearing removes the entry at that index, re-sorts and rebuilds the rows.
 */
package com.miletor.medilio.views;

import android.widget.TextView;

import com.miletor.medilio.callbacks.TimeSetListener;

import java.util.Collections;
import java.util.Date;

class TimeEditListener implements TimeSetListener {
	final TimeList owner;
	final Date date;
	final int position;
	final TextView cell;
	
	TimeEditListener(TimeList timeList, Date d, int p, TextView v) {
		owner = timeList;
		date = d;
		position = p;
		cell = v;
	}
	
	@Override
	public void onClear() {
		owner.times.remove(position);
		Collections.sort(owner.times, owner.comparator);
		owner.refresh();
	}

	@Override
	public void onTimeSet(int hours, int minutes) {
        Date newDate = new Date(date.getYear(), date.getMonth(), date.getDate(), hours, minutes);

        // Only a time not already listed reaches updateTime, whose busy flag drops repeated
        // results.
        if(!owner.containsTime(newDate)) {
			owner.updateTime(date, position, cell, hours, minutes);
        	Collections.sort(owner.times, owner.comparator);
        }
    }
}
