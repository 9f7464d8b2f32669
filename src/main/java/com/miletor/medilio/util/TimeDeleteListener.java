/*
 * Click handler for a time dialog's delete button: it reports the clear through onClear and then
 * cancels the dialog.
 */
package com.miletor.medilio.util;

import android.app.Dialog;
import android.view.View;

import com.miletor.medilio.callbacks.TimeSetListener;

final class TimeDeleteListener implements View.OnClickListener {
    private final Dialog dialog;
    private final TimeSetListener callback;

    TimeDeleteListener(TimeSetListener callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.onClear();
        dialog.cancel();
    }
}
