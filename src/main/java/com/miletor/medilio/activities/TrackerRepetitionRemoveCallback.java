/*
 * On confirmation, removes the tracker activity's scheduler repetition by its id through the
 * repetition repository, then navigates back; cancelling does nothing.
 */
package com.miletor.medilio.activities;

import com.miletor.common.log.Logger;
import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Confirms the removal of the repetition tracker and navigates back.
 */
class TrackerRepetitionRemoveCallback implements SelectionListener {


    final TrackerActivity activity;


    TrackerRepetitionRemoveCallback(TrackerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelect() {
        // A repetition id of 0 counts as an illegal state here, as there is no repetition to
        // remove.
        Logger.check(this.activity.schedulerRepetitionId != 0, "Illegal object state");

        this.activity.databaseHelper.getSchedulerRepetitionDao().remove(this.activity.schedulerRepetitionId);

        this.activity.navigateBack();
    }


    @Override
    public void onCancel() {
    }
}
