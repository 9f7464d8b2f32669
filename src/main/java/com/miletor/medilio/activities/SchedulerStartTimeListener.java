package com.miletor.medilio.activities;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.TimeSetListener;

import java.util.Date;

/**
 * Fired whenever the user picks a new start time of day in the time picker.
 *
 * Mirrors {@link SchedulerStartDateListener} — the date component is
 * preserved and only the hour/minute pair is updated.
 */
class SchedulerStartTimeListener implements TimeSetListener {


    final SchedulerActivity _owner;
    /**
     * The scheduler's start value at the moment the picker was opened.
     * Its date is used as the calendar day; only the time is replaced.
     */
    final Date _originalStart;


    /**
     * originalStart must be non-null; onTimeSet reads its year, month and day.
     */
    SchedulerStartTimeListener(SchedulerActivity owner, Date originalStart) {
        _owner     = owner;
        _originalStart = originalStart;
    }

    @Override
    public void onClear() {
        // Picker was cleared — no change needed.
    }


    @Override
    public void onTimeSet(int hourOfDay, int minute) {
        // getYear already counts from 1900, so it is passed back unchanged. A start of 5 January
        // 2024 with 14:05 picked becomes 5 January 2024 14:05; seconds become zero.
        Date newStart = new Date(
                _originalStart.getYear(),
                _originalStart.getMonth(),
                _originalStart.getDate(),
                hourOfDay,
                minute
        );
        _owner.schedule.setDateFrom(newStart);
        // The text is formatted from the schedule's stored start, not from newStart.
        _owner.timeFromText.setText(
                DateUtils.formatTime(_owner.activity, _owner.schedule.getDateFrom())
        );
    }
}
