package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Invoked when the user confirms the dialog opened by the
 * {@link SchedulerSaveClickListener}. Navigates back from the scheduler
 * when auto-close is enabled.
 */
class SchedulerSaveDoneCallback implements SelectionListener {


    /**
     * The listener whose activity supplies the session manager and the back navigation.
     */
    final SchedulerSaveClickListener saveClickListener;


    /**
     * The auto-close setting is read when the user answers, not when this callback is built.
     */
    SchedulerSaveDoneCallback(SchedulerSaveClickListener saveClickListener) {
        this.saveClickListener = saveClickListener;
    }

    @Override
    public void onSelect() {
        // With auto-close off, confirming leaves the user on the scheduler.
        if (saveClickListener.activity.sessionManager.isAutoClose()) {
            saveClickListener.activity.goBack();
        }
    }


    /**
     * Cancelling does nothing, so the user stays on the scheduler whatever the auto-close setting.
     */
    @Override
    public void onCancel() {
    }
}
