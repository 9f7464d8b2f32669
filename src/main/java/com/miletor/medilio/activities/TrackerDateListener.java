/*
 * Applies a day chosen in the tracker's date picker to a record, keeping the hour and minute of
 * the given time, and shows the new day as a relative label.
 */
package com.miletor.medilio.activities;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.DateSetListener;
import com.miletor.medilio.model.Record;

import java.util.Date;

class TrackerDateListener implements DateSetListener {
    final TrackerActivity activity;
    final Date time;
    final Record task;


    TrackerDateListener(TrackerActivity activity, Date time, Record task) {
        this.activity = activity;
        this.time = time;
        this.task = task;
    }

    @Override
    public void onReset() {
        // Picker reset — no state change required.
    }


    @Override
    public void onSet(int year, int monthOfYear, int dayOfMonth) {
        // Date counts years from 1900, so picking 2024 passes 124; the month index goes through
        // unchanged, and seconds become zero.
        Date newTime = new Date(year - 1900, monthOfYear, dayOfMonth,
                this.time.getHours(), this.time.getMinutes());
        this.task.setDate(newTime);
        this.activity.dayText.setText(DateUtils.formatRelativeDay(this.activity, newTime));
    }
}
