package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Fires after the user confirms the save dialog.
 * Navigates back if auto-close is enabled.
 */
class VisitSaveDoneCallback implements SelectionListener {
    final VisitSaveClickListener clickListener;


    VisitSaveDoneCallback(VisitSaveClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onSelect() {

        // With auto-close off, the user stays on the visit screen.
        if (this.clickListener.activity.sessionManager.isAutoClose()) {
            this.clickListener.activity.goBack();
        }

    }


    @Override
    public void onCancel() {
    }
}
