/*
 * Orders Timeline groups ascending by their Date keys, so buildDayList can return today, tomorrow
 * and the later range in calendar order.
 */
package com.miletor.medilio.dao;

import com.miletor.medilio.model.Timeline;

import java.util.Comparator;
import java.util.Date;

class DateGroupComparator implements Comparator {
    final DayViewBuilder owner;

    DateGroupComparator(DayViewBuilder dayViewBuilder) {
        this.owner = dayViewBuilder;
    }

    public int compareGroupDates(Timeline first, Timeline second) {

        // Both keys must be Dates; a Timeline keyed by an Integer, as groupByHalfHour builds,
        // throws ClassCastException here.
        Date date = (Date) first.getKey();
        Date date2 = (Date) second.getKey();

        return date.compareTo(date2);

    }

    @Override
    public int compare(Object a, Object b) {
        return compareGroupDates((Timeline) a, (Timeline) b);
    }
}
