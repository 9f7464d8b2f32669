/*
 * Cancel button of the input dialog. It hides the soft keyboard, reports onCancel if a callback
 * was given, then cancels the dialog.
 */
package com.miletor.medilio.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHidingCancelListener implements View.OnClickListener {
    final Activity activity;
    final AuthCallback callback;
    final Dialog dialog;

    KeyboardHidingCancelListener(Activity activity, AuthCallback callback, Dialog dialog) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the dialog's window; a keyboard already down stays down.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // A null callback is allowed; the dialog still closes.
        if (callback != null)
            callback.onCancel();

        // The keyboard is hidden first, using the button's window token, while the dialog window
        // is still attached.
        dialog.cancel();
    }
}
