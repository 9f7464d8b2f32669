package com.miletor.medilio.activities;

import android.content.Context;

import com.miletor.time.DateUtils;
import com.miletor.medilio.callbacks.TimeSetListener;

import java.util.Date;

/**
 * Fired when the user picks a new time in the time picker.
 * Writes the selected time of day into @code{_timeCal} in place
 * (hour + minute), refreshes the display label and updates the
 * sleep duration.
 *
 * @code{_context} is used by @code{DateUtils.formatTime} to produce
 * a locale-aware time representation.
 */
class TrackerTimeListener implements TimeSetListener {


    final TrackerActivity _owner;
    final Date _timeCal;
    final Context _context;


    /**
     * timeCal is shared with the owner and changed in place; it must be non-null.
     */
    TrackerTimeListener(TrackerActivity owner, Date timeCal, Context context) {
        _owner = owner;
        _timeCal = timeCal;
        _context = context;
    }

    @Override
    public void onClear() {
        // Picker was cleared — no change needed.
    }


    @Override
    public void onTimeSet(int hourOfDay, int min) {
        // Setting hours and minutes mutates the caller's Date; seconds and date stay as they were.
        _timeCal.setHours(hourOfDay);
        _timeCal.setMinutes(min);
        _owner.value2Unit.setText(DateUtils.formatTime(_context, _timeCal));
        // Called after the label update so the duration uses the new time.
        _owner.updateSleepDuration();
    }
}
