package com.miletor.medilio.activities;

import android.content.Context;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.TimeSetListener;

import java.util.Date;

/**
 * Fired after the user confirms a time in the time picker.
 * Replaces the time-of-day component of @code{date} while preserving
 * its day and recalculates the sleep duration.
 */
class TrackerEndTimeListener implements TimeSetListener {


    final TrackerActivity activity;
    final Date date;
    final Context context;


    TrackerEndTimeListener(TrackerActivity activity,
                           Date date, Context context) {
        this.activity = activity;
        this.date = date;
        this.context = context;
    }

    @Override
    public void onClear() {
        // Time picker was cancelled — no change required.
    }


    @Override
    public void onTimeSet(int hourOfDay, int min) {
        // The shared Date is mutated in place, so the owner sees the new begin time.
        this.date.setHours(hourOfDay);
        this.date.setMinutes(min);
        this.activity.value1Unit.setText(DateUtils.formatTime(this.context, this.date));
        // The duration is recalculated after the label update.
        this.activity.updateSleepDuration();
    }
}
