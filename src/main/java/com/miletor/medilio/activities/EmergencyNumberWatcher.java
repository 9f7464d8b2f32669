/*
 * Copies the emergency phone field into the preferences after every edit, so no separate save step
 * is needed. Only afterTextChanged acts.
 */
package com.miletor.medilio.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores the emergency number as it is typed.
 */
class EmergencyNumberWatcher implements TextWatcher {
    final SettingsActivity activity;

    EmergencyNumberWatcher(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.sessionManager.setEmergencyPhone(s.toString());
    }
}
