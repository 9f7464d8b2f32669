/*
 * First option of the list-delete dialog. It reports index 0 to the value listener, then
 * dismisses, so the listener runs while the dialog is still open.
 */
package com.miletor.medilio.views;

import android.app.Dialog;
import android.view.View;

import com.miletor.medilio.callbacks.ValueListener;

final class FirstOptionClickListener implements View.OnClickListener {
    final ValueListener listener;
    final Dialog dialog;

    FirstOptionClickListener(ValueListener listener, Dialog myDialog) {
        this.listener = listener;
        this.dialog = myDialog;
    }

    @Override
    public void onClick(View v) {
        listener.onValue(0);
        dialog.dismiss();
    }
}
