package com.miletor.medilio.activities;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.DateSetListener;

import java.util.Date;

/**
 * Fired when the user picks a new end date in the date picker.
 *
 * Mirrors {@link SchedulerStartDateListener} — the time-of-day
 * component of the existing end value is preserved.
 */
class SchedulerEndDateListener implements DateSetListener {


    final SchedulerActivity _owner;
    /**
     * The scheduler's end value when the dialog was opened.
     * Used as the time source for the new end date.
     */
    final Date _originalEnd;


    /**
     * originalEnd must be non-null; onSet reads its hour and minute.
     */
    SchedulerEndDateListener(SchedulerActivity owner, Date originalEnd) {
        _owner     = owner;
        _originalEnd = originalEnd;
    }

    @Override
    public void onReset() {
        // No-op: picker dismissed without a date.
    }


    @Override
    public void onSet(int year, int month, int day) {
        // Year is offset by 1900 and month is zero-based, as Date requires; the end's hour and
        // minute are kept and seconds dropped.
        Date newEnd = new Date(
                year - 1900,
                month,
                day,
                _originalEnd.getHours(),
                _originalEnd.getMinutes()
        );
        _owner.schedule.setDateTo(newEnd);
        // Nothing here checks that the new end is after the start.
        _owner.dateToText.setText(
                DateUtils.formatRelativeDay(_owner.activity, _owner.schedule.getDateTo())
        );
    }
}
