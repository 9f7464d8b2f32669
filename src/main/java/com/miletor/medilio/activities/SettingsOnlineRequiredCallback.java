package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * No-op dismiss handler for settings dialogs where the response requires
 * no follow-up in the enclosing activity.
 */
class SettingsOnlineRequiredCallback implements SelectionListener {


    final SettingsActivity _owner;


    /**
     * The owner is stored only; no callback reads it.
     */
    SettingsOnlineRequiredCallback(SettingsActivity owner) {
        _owner = owner;
    }

    /**
     * Neither outcome triggers any follow-up.
     */
    @Override
    public void onSelect() {
    }


    /**
     * Empty like onSelect, so neither answer reaches the settings activity.
     */
    @Override
    public void onCancel() {
    }
}
