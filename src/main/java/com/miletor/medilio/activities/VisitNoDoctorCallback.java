/*
 * Visit screen dialog callback whose select and cancel handlers both do nothing, so answering only
 * closes the dialog.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * No-op dialog callback of the visit screen.
 */
class VisitNoDoctorCallback implements SelectionListener {


    final VisitActivity activity;


    VisitNoDoctorCallback(VisitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelect() {
    }


    @Override
    public void onCancel() {
    }
}
