package com.miletor.medilio.activities;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.TimeSetListener;

import java.util.Date;

/**
 * Fired when the user picks a new end time of day in the time picker.
 *
 * Mirrors {@link SchedulerStartTimeListener} — only the time-of-day
 * is updated; the date from the original end value is kept.
 */
class SchedulerEndTimeListener implements TimeSetListener {


    final SchedulerActivity _owner;
    /**
     * The scheduler's end value at the moment the picker was opened.
     * Its date part is retained when building the updated end date.
     */
    final Date _originalEnd;


    /**
     * originalEnd must be non-null; onTimeSet reads its date fields.
     */
    SchedulerEndTimeListener(SchedulerActivity owner, Date originalEnd) {
        _owner     = owner;
        _originalEnd = originalEnd;
    }

    @Override
    public void onClear() {
        // No-op: picker dismissed without a time selection.
    }


    @Override
    public void onTimeSet(int hourOfDay, int minute) {
        // The year from getYear is already relative to 1900, so no offset is added. Only hour and
        // minute change; seconds become zero.
        Date newEnd = new Date(
                _originalEnd.getYear(),
                _originalEnd.getMonth(),
                _originalEnd.getDate(),
                hourOfDay,
                minute
        );
        _owner.schedule.setDateTo(newEnd);
        // Text is formatted from the stored end value, not from newEnd.
        _owner.timeToText.setText(
                DateUtils.formatTime(_owner.activity, _owner.schedule.getDateTo())
        );
    }
}
