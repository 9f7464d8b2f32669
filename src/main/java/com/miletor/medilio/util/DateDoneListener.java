/*
 * Click handler for a date dialog's Done button: it reads year, month and day from the picker at
 * click time, passes them to onSet and cancels the dialog.
 */
package com.miletor.medilio.util;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import com.miletor.medilio.callbacks.DateSetListener;

final class DateDoneListener implements View.OnClickListener {
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final DateSetListener callback;

    DateDoneListener(DateSetListener callback, DatePicker datePicker, Dialog dialog) {
        this.callback = callback;
        this.datePicker = datePicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // DatePicker months are zero-based, so January arrives as 0.
        callback.onSet(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        dialog.cancel();
    }
}
