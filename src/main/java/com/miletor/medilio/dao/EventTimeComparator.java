/*
 * Orders Record objects by scheduled time in milliseconds, earlier first, for sorting the records
 * inside each day group.
 */
package com.miletor.medilio.dao;

import com.miletor.medilio.model.Record;

import java.util.Comparator;

class EventTimeComparator implements Comparator {
    final DayViewBuilder owner;

    EventTimeComparator(DayViewBuilder dayViewBuilder) {
        this.owner = dayViewBuilder;
    }

    public int compareEventTimes(Record first, Record second) {
        int result = 0;
        // If either scheduled date is null, the pair compares equal.
        if (first.getScheduledDate() != null && second.getScheduledDate() != null) {

            // Compares the long millisecond values directly rather than subtracting them, so a
            // large gap cannot overflow an int result.
            if (first.getScheduledDate().getTime() > second.getScheduledDate().getTime()) {
                result = 1;
            } else if (first.getScheduledDate().getTime() < second.getScheduledDate().getTime()) {
                result = -1;
            }

        }
        return result;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareEventTimes((Record) a, (Record) b);
    }
}
