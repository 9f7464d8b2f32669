package com.miletor.medilio.activities;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.DateSetListener;

import java.util.Date;

/**
 * Fired when the user picks a new start date in the date picker.
 *
 * The existing time-of-day component of the original @code{_originalStart}
 * is preserved and carried over to the newly selected date so that the
 * time fields do not reset every time the date is adjusted.
 */
class SchedulerStartDateListener implements DateSetListener {


    final SchedulerActivity _owner;
    /**
     * The scheduler's start value at the moment the dialog was opened.
     * Used as the time source when constructing the new start date.
     */
    final Date _originalStart;


    /**
     * originalStart must be non-null; onSet reads its hour and minute.
     */
    SchedulerStartDateListener(SchedulerActivity owner, Date originalStart) {
        _owner     = owner;
        _originalStart = originalStart;
    }

    @Override
    public void onReset() {
        // Picker was reset — no change needed.
    }


    @Override
    public void onSet(int year, int month, int day) {
        // Date takes years since 1900 and a zero-based month, so the picker's 2024, 0, 5 with a
        // start at 08:30 becomes 5 January 2024 08:30. Seconds are dropped.
        Date newStart = new Date(
                year - 1900,
                month,
                day,
                _originalStart.getHours(),
                _originalStart.getMinutes()
        );
        _owner.schedule.setDateFrom(newStart);
        // The label is formatted from the stored start rather than newStart, so it shows what the
        // schedule actually kept.
        _owner.dateFromText.setText(
                DateUtils.formatRelativeDay(_owner.activity, _owner.schedule.getDateFrom())
        );
    }
}
