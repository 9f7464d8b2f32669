package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Fires after the user confirms the "data saved" dialog.
 * Navigates back if auto-close is enabled.
 */
class TrackerSaveDoneCallback implements SelectionListener {
    final TrackerSaveClickListener clickListener;


    TrackerSaveDoneCallback(TrackerSaveClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onSelect() {

        // With auto-close off the user stays on the tracker after saving.
        if (this.clickListener.activity.sessionManager.isAutoClose()) {
            this.clickListener.activity.navigateBack();
        }

    }


    @Override
    public void onCancel() {
    }
}
