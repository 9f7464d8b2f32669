/*
 * Tracker screen dialog callback that reacts to neither select nor cancel, so closing the dialog
 * leaves the tracker form as it is.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * No-op dialog callback of the tracker screen.
 */
class TrackerEmptyValueCallback implements SelectionListener {


    final TrackerActivity activity;


    TrackerEmptyValueCallback(TrackerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelect() {

    }


    @Override
    public void onCancel() {
    }
}
