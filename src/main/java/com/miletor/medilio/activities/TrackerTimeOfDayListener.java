package com.miletor.medilio.activities;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.TimeSetListener;
import com.miletor.medilio.model.Record;

import java.util.Date;

/**
 * Fired after a time-of-day picker confirms a new time.
 * Keeps the year/month/day of @code{date}, sets the new time on
 * @code{task}, then refreshes the time display.
 */
class TrackerTimeOfDayListener implements TimeSetListener {


    final TrackerActivity activity;
    final Date date;
    final Record task;


    TrackerTimeOfDayListener(TrackerActivity activity, Date date,
                             Record task) {
        this.activity = activity;
        this.date = date;
        this.task = task;
    }

    @Override
    public void onClear() {
        // Picker was cleared — no change required.
    }


    @Override
    public void onTimeSet(int hourOfDay, int min) {
        // getYear is already relative to 1900. Seconds become zero.
        Date newTime = new Date(this.date.getYear(), this.date.getMonth(), this.date.getDate(),
                hourOfDay, min);
        // The record gets a new Date; the date field itself is unchanged.
        this.task.setDate(newTime);
        this.activity.timeText.setText(DateUtils.formatTime(this.activity, newTime));
    }
}
