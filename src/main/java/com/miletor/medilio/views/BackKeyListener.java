/*
 * Handles the back key on a confirm dialog. When the dialog has a second button, it closes the
 * dialog and reports cancel; otherwise it closes the dialog and reports a selection.
 */
package com.miletor.medilio.views;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.miletor.medilio.callbacks.SelectionListener;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final boolean cancelable;
    final SelectionListener listener;

    BackKeyListener(boolean cancelable, SelectionListener listener) {
        this.cancelable = cancelable;
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dialog.cancel();
                listener.onCancel();
            } else {
                dialog.cancel();
                listener.onSelect();
            }
        }
        // Returns false, so the key event is not marked consumed and default handling still runs.
        return false;
    }
}
