/*
 * Orders Timeline groups ascending by their Date keys for buildDayListWithNext, behaving exactly
 * like DateGroupComparator.
 */
package com.miletor.medilio.dao;

import com.miletor.medilio.model.Timeline;

import java.util.Comparator;
import java.util.Date;

class SecondDateGroupComparator implements Comparator {
    final DayViewBuilder owner;

    SecondDateGroupComparator(DayViewBuilder dayViewBuilder) {
        this.owner = dayViewBuilder;
    }

    /**
     * Compares ascending, the same as DateGroupComparator.
     */
    public int compareGroupDates(Timeline first, Timeline second) {

        // Both keys must be non-null Dates; any other key type throws ClassCastException, and a
        // null key throws from compareTo.
        Date date = (Date) first.getKey();
        Date date2 = (Date) second.getKey();

        return date.compareTo(date2);

    }

    @Override
    public int compare(Object a, Object b) {
        return compareGroupDates((Timeline) a, (Timeline) b);
    }
}
