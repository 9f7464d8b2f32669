package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Dialog callback that does nothing; the dialog simply closes.
 */
class SchedulerNoPersonCallback implements SelectionListener {


    /**
     * Held only for construction; neither callback uses it.
     */
    final SchedulerActivity _owner;


    SchedulerNoPersonCallback(SchedulerActivity owner) {
        _owner = owner;
    }

    /**
     * Both outcomes simply close the dialog.
     */
    @Override
    public void onSelect() {
    }


    /**
     * Empty like onSelect, so either answer leaves the scheduler as it was.
     */
    @Override
    public void onCancel() {
    }
}
