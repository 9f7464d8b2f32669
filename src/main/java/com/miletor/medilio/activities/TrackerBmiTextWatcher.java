/*
 * Watches the height and weight fields and, after each edit, has the tracker screen recompute the
 * BMI from the current values.
 */
package com.miletor.medilio.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes the BMI when the height or weight changes.
 */
class TrackerBmiTextWatcher implements TextWatcher {
    final TrackerActivity activity;

    TrackerBmiTextWatcher(TrackerActivity activity) {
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
        activity.updateBmi();
    }
}
