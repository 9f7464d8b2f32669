package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Removes the visit's repetition from the repository and navigates back.
 */
class VisitUpdateCallback implements SelectionListener {


    final VisitActivity activity;


    VisitUpdateCallback(VisitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect() {
        // Removal happens before leaving the screen.
        this.activity.accountStore.getSchedulerRepetitionDao().remove(this.activity.repetition);
        this.activity.goBack();
    }


    @Override
    public void onCancel() {
    }
}
