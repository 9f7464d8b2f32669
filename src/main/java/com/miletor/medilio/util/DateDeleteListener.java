/*
 * Click handler for a date dialog's delete button: it reports a reset through onReset and then
 * cancels the dialog.
 */
package com.miletor.medilio.util;

import android.app.Dialog;
import android.view.View;

import com.miletor.medilio.callbacks.DateSetListener;

final class DateDeleteListener implements View.OnClickListener {
    private final Dialog dialog;
    private final DateSetListener callback;

    DateDeleteListener(DateSetListener callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.onReset();
        dialog.cancel();
    }
}
