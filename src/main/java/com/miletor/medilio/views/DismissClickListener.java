/*
 * Closes the dialog on click without calling any listener; it serves as the list-delete dialog's
 * cancel button.
 */
package com.miletor.medilio.views;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener(Dialog myDialog) {
        this.dialog = myDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
