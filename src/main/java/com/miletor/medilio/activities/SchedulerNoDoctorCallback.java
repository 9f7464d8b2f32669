/*
 * Scheduler dialog callback whose select and cancel handlers both do nothing, so answering the
 * dialog leaves the scheduler form unchanged.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * No-op dismiss handler for a scheduler dialog.
 */
class SchedulerNoDoctorCallback implements SelectionListener {


    final SchedulerActivity _owner;


    SchedulerNoDoctorCallback(SchedulerActivity owner) {
        _owner = owner;
    }

    @Override
    public void onSelect() {
    }


    @Override
    public void onCancel() {
    }
}
