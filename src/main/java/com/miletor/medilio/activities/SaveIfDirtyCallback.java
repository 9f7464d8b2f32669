package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Invoked when the user confirms the dialog opened by the
 * {@link SchedulerSaveClickListener}. Navigates back from the scheduler
 * when auto-close is enabled.
 */
class SaveIfDirtyCallback implements SelectionListener {


    /**
     * The listener whose activity supplies the session manager and the back navigation.
     */
    final SchedulerSaveClickListener _settingsOwner;


    SaveIfDirtyCallback(SchedulerSaveClickListener saveClickListener) {
        _settingsOwner = saveClickListener;
    }

    @Override
    public void onSelect() {
        // With auto-close off, confirming leaves the user on the scheduler.
        if (_settingsOwner.activity.sessionManager.isAutoClose()) {
            _settingsOwner.activity.goBack();
        }
    }


    @Override
    public void onCancel() {
    }
}
