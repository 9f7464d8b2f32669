package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Terminal callback for the data-reset confirmation dialog.
 * On success the settings activity is finished. On failure no action
 * is taken.
 */
class ResetDataDoneCallback implements SelectionListener {


    final ResetDataCallback resetData;
    final boolean cleared;


    ResetDataDoneCallback(ResetDataCallback resetData, boolean cleared) {
        this.resetData = resetData;
        this.cleared = cleared;
    }


    @Override
    public void onSelect() {
        // After a failed reset the user stays in settings.
        if (cleared) {
            // Finishing goes through the activity's transition method.
            resetData.activity.finishWithTransition();
        }
    }


    @Override
    public void onCancel() {
    }
}
