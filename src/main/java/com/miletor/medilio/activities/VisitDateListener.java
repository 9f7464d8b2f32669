package com.miletor.medilio.activities;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.DateSetListener;
import com.miletor.medilio.model.Record;

import java.util.Date;

/**
 * Fired when the user picks a new date from the date picker.
 * Combines the year/month/day from the picker with the time-of-day
 * from @code{date} to produce the updated visit date, and marks the
 * visit as changed when the day differs.
 */
class VisitDateListener implements DateSetListener {


    final VisitActivity activity;
    final Date date;
    final Record visit;


    VisitDateListener(VisitActivity activity, Date date,
                      Record visit) {
        this.activity = activity;
        this.date = date;
        this.visit = visit;
    }

    @Override
    public void onReset() {
        // Picker reset without a selection — no state change required.
    }


    @Override
    public void onSet(int year, int monthOfYear, int dayOfMonth) {
        // Year, month and day are compared field by field; the time plays no part.
        if (this.date.getYear() != year - 1900 ||
                this.date.getMonth() != monthOfYear ||
                this.date.getDate() != dayOfMonth) {
            this.activity.changed = true;
        }
        // A picked 2024, 2, 9 with 10:15 becomes 9 March 2024 10:15; seconds are dropped.
        Date newDate = new Date(year - 1900, monthOfYear, dayOfMonth,
                this.date.getHours(), this.date.getMinutes());
        this.visit.setDate(newDate);
        this.activity.day.setText(DateUtils.formatLongDate(this.activity, newDate));
    }
}
