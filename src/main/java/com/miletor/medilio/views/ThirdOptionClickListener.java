/*
 * Third option of the list-delete dialog. It reports index 2 to the value listener, then
 * dismisses, so the listener runs while the dialog is still open.
 */
package com.miletor.medilio.views;

import android.app.Dialog;
import android.view.View;

import com.miletor.medilio.callbacks.ValueListener;

final class ThirdOptionClickListener implements View.OnClickListener {
    final ValueListener listener;
    final Dialog dialog;

    ThirdOptionClickListener(ValueListener listener, Dialog myDialog) {
        this.listener = listener;
        this.dialog = myDialog;
    }

    @Override
    public void onClick(View v) {
        listener.onValue(2);
        dialog.dismiss();
    }
}
