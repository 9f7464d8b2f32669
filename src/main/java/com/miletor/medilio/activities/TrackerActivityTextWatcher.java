/*
 * Watches the duration and weight fields of the tracker screen and, after each edit, has the
 * activity recompute the burned calories from the fields' current contents.
 */
package com.miletor.medilio.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the burned calories when the activity's duration or weight changes.
 */
class TrackerActivityTextWatcher implements TextWatcher {
    final TrackerActivity activity;

    TrackerActivityTextWatcher(TrackerActivity activity) {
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
        activity.updateCalculatedValue();
    }
}
