/*
 * Confirm button of the input dialog. It hides the soft keyboard, passes the field's current text
 * to onSubmit, then cancels the dialog.
 */
package com.miletor.medilio.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardHidingSubmitListener implements View.OnClickListener {
    final Activity activity;
    final AuthCallback callback;
    final EditText input;
    final Dialog dialog;

    KeyboardHidingSubmitListener(Activity activity, AuthCallback callback, EditText input, Dialog dialog) {
        this.activity = activity;
        this.callback = callback;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the dialog's window; a keyboard already down stays down.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // The text is read at click time, so it is whatever the user left in the field, including
        // an empty string. With a null callback the text is dropped and the dialog still closes.
        if (callback != null)
            callback.onSubmit(input.getText().toString());

        dialog.cancel();
    }
}
