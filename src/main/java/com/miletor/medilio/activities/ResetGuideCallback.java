package com.miletor.medilio.activities;

import com.miletor.medilio.R;
import com.miletor.medilio.callbacks.SelectionListener;
import com.miletor.medilio.views.DialogHelper;

/**
 * Handles the confirmation of the guide reset.
 * Clears all viewed guide step flags from the session manager and
 * shows a confirmation dialog.
 */
class ResetGuideCallback implements SelectionListener {


    final SettingsActivity activity;


    ResetGuideCallback(SettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelect() {

        // Guide steps are cleared at once; the dialog that follows is only a notice.
        activity.sessionManager.clearGuideSteps();

        // Title and message are read from resources; false is passed as the dialog's boolean
        // option.
        DialogHelper.showSimpleConfirmDialog(activity,
                activity.getApplicationContext().getResources().getString(R.string.settings_guide),
                activity.getApplicationContext().getResources().getString(R.string.settings_reset_done),
                false, new ResetDoneCallback(this));

    }


    @Override
    public void onCancel() {
    }
}
