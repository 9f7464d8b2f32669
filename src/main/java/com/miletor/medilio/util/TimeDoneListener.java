/*
 * Click handler for a time dialog's Done button: it reads the picker's hour and minute at click
 * time, passes them to onTimeSet and cancels the dialog.
 */
package com.miletor.medilio.util;

import android.app.Dialog;
import android.view.View;
import android.widget.TimePicker;

import com.miletor.medilio.callbacks.TimeSetListener;

final class TimeDoneListener implements View.OnClickListener {
    private final Dialog dialog;
    private final TimePicker timePicker;
    private final TimeSetListener callback;

    TimeDoneListener(TimeSetListener callback, TimePicker timePicker, Dialog dialog) {
        this.callback = callback;
        this.timePicker = timePicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // getCurrentHour returns 0 to 23, whatever display mode the picker uses.
        callback.onTimeSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        dialog.cancel();
    }
}
