/*
 * Cancel button of the login and register dialog. It reports cancellation before dismissing, so
 * the callback runs while the dialog is still showing.
 */
package com.miletor.medilio.views;

import android.app.Dialog;
import android.view.View;

final class CancelAuthListener implements View.OnClickListener {
    final AuthCallback callback;
    final Dialog dialog;

    CancelAuthListener(AuthCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.onCancel();
        dialog.dismiss();
    }
}
