/*
 * Orders Date objects by instant, earliest first; TimeList sorts its times with it.
 */
package com.miletor.medilio.views;

import java.util.Comparator;
import java.util.Date;

class DateComparator implements Comparator {
	final TimeList owner;
	
	DateComparator(TimeList timeList) {
		owner = timeList;
	}
	
	public int compareDates(Date date1, Date date2) {
		if(date1.after(date2))
			return 1;
		else if(date2.after(date1))
			return -1;
		else
			return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be Date instances, or the casts throw ClassCastException.
		return compareDates((Date) o1, (Date) o2);
	}
}
