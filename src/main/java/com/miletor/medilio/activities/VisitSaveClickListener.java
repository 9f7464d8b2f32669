package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.views.DialogHelper;

/**
 * Triggered when the user taps the save button.
 * Saves the current visit form state and notifies the user
 * via a confirmation dialog on success.
 */
class VisitSaveClickListener implements View.OnClickListener {


    final VisitActivity activity;


    VisitSaveClickListener(VisitActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // The dialog is shown only when saveVisit returns true.
        if (this.activity.saveVisit()) {
            DialogHelper.showSimpleConfirmDialog(this.activity,
                this.activity.getApplicationContext().getResources().getString(R.string.dialog_app_name),
                this.activity.getApplicationContext().getResources().getString(R.string.data_saved),
                        false, new VisitSaveDoneCallback(this));
        }
    }
}
