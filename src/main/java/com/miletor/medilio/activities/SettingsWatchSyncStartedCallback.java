package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Settings dialog callback that requires no further action in the
 * enclosing activity.
 */
class SettingsWatchSyncStartedCallback implements SelectionListener {


    final SettingsActivity _owner;


    /**
     * The owner is kept, but neither callback uses it.
     */
    SettingsWatchSyncStartedCallback(SettingsActivity owner) {
        _owner = owner;
    }

    /**
     * Confirming and cancelling both just close the dialog.
     */
    @Override
    public void onSelect() {
    }


    /**
     * Empty like onSelect, so the activity hears nothing of either answer.
     */
    @Override
    public void onCancel() {
    }
}
