package com.miletor.medilio.activities;

import com.miletor.medilio.R;
import com.miletor.medilio.callbacks.SelectionListener;
import com.miletor.medilio.views.DialogHelper;

/**
 * Handles the action when the user confirms "Reset Data" in the settings.
 *
 * The callback delegates the data deletion to the session manager and
 * shows a confirmation or error dialog depending on whether the
 * reset succeeded.
 */
class ResetDataCallback implements SelectionListener {


    final SettingsActivity activity;


    ResetDataCallback(SettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelect() {

        // The outcome decides both the reinitialisation and which message is shown.
        boolean success = this.activity.sessionManager.clearAllData(this.activity);

        // On success, re-initialise and reopen the database.
        if (success) {
            // The database helper and preferences are rebuilt before the database is opened again.
            this.activity.initDatabaseAndPreferences();
            // Opening a readable database makes the store recreate it after the wipe.
            this.activity.databaseHelper.getReadableDatabase();
        }

        DialogHelper.showSimpleConfirmDialog(activity,
                activity.getApplicationContext().getResources().getString(R.string.dialog_data),
                success
                        ? activity.getApplicationContext().getResources().getString(R.string.settings_reset_data_done)
                        : activity.getApplicationContext().getResources().getString(R.string.settings_reset_data_error),
                false,
                new ResetDataDoneCallback(this, success));
    }


    @Override
    public void onCancel() {
    }
}
