package com.miletor.medilio.activities;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.TimeSetListener;
import com.miletor.medilio.model.Record;

import java.util.Date;

/**
 * Fired when the user picks a new time-of-day from the time picker.
 * Replaces the time component of @code{date} while preserving
 * its day-of-month / month / year fields.
 */
class VisitTimeListener implements TimeSetListener {


    final VisitActivity activity;
    final Date date;
    final Record visit;


    VisitTimeListener(VisitActivity activity, Date date,
                      Record visit) {
        this.activity = activity;
        this.date = date;
        this.visit = visit;
    }

    @Override
    public void onClear() {
        // No-op: picker "clear" button returns no value to apply.
    }


    @Override
    public void onTimeSet(int hourOfDay, int min) {
        // Only hour and minute are compared; picking the same time leaves changed as it was.
        if (this.date.getHours() != hourOfDay ||
                this.date.getMinutes() != min) {
            this.activity.changed = true;
        }
        // The day comes from date; the new Date goes to the visit, not to date.
        Date newDate = new Date(this.date.getYear(), this.date.getMonth(), this.date.getDate(),
                hourOfDay, min);
        this.visit.setDate(newDate);
        this.activity.time.setText(DateUtils.formatTime(this.activity, newDate));
    }
}
