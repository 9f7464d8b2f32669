/*
 * On a save tap, asks the tracker activity to save its record and, on success, shows a "data
 * saved" confirm dialog whose done callback can navigate back.
 */
package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.views.DialogHelper;

/**
 * Saves the current record and, on success, shows the
 * "data saved" dialog.
 */
class TrackerSaveClickListener
    implements View.OnClickListener {


    final TrackerActivity activity;


    TrackerSaveClickListener(TrackerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {

        // When saving returns false, no dialog is shown from here.
        if (activity.saveRecord()) {
            DialogHelper.showSimpleConfirmDialog(activity,
                activity.getApplicationContext().getResources().getString(R.string.dialog_app_name),
                activity.getApplicationContext().getResources().getString(R.string.data_saved),
                        false, new TrackerSaveDoneCallback(this));
        }

    }
}
