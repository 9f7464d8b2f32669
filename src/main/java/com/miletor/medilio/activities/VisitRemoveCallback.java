package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Removes the visit's repetition, or a one-off visit with its record, and navigates back.
 */
class VisitRemoveCallback implements SelectionListener {


    final VisitActivity activity;


    VisitRemoveCallback(VisitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect() {
        // Removal happens before leaving the screen. A one-off visit, no occurrence of a
        // scheduler, goes with its record.
        if (this.activity.scheduler.getSchedulerRepetitionId() == 0) {
            this.activity.databaseHelper.deleteWithVisit(this.activity.scheduler);
        } else {
            // With a repetition ID set, the activity's repetition object is removed rather than
            // the scheduler.
            this.activity.databaseHelper.getSchedulerRepetitionDao().remove(this.activity.repetition);
        }
        this.activity.goBack();
    }


    /**
     * Cancelling keeps the visit and stays on the screen.
     */
    @Override
    public void onCancel() {
    }
}
