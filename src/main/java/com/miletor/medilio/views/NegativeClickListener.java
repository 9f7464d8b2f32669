/*
 * Second button of a destructive confirm dialog. It cancels the dialog, then reports onCancel, so
 * the listener runs after the dialog is cancelled.
 */
package com.miletor.medilio.views;

import android.app.Dialog;
import android.view.View;

import com.miletor.medilio.callbacks.SelectionListener;

final class NegativeClickListener implements View.OnClickListener {
    final Dialog dialog;
    final SelectionListener listener;

    NegativeClickListener(Dialog dialog, SelectionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        listener.onCancel();
    }
}
