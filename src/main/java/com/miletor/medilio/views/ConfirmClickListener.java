/*
 * OK button of a confirm dialog. It cancels the dialog and then reports the selection, so the
 * listener runs after the dialog is cancelled.
 */
package com.miletor.medilio.views;

import android.app.Dialog;
import android.view.View;

import com.miletor.medilio.callbacks.SelectionListener;

final class ConfirmClickListener implements View.OnClickListener {
    final Dialog dialog;
    final SelectionListener listener;

    ConfirmClickListener(Dialog dialog, SelectionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        listener.onSelect();
    }
}
