/*
 * Click handler for a tip that opens the doctor editor: onClick calls DoctorEditActivity.launch
 * with the stored activity, the value 2 and null in place of a doctor.
 */
package com.miletor.medilio.chart;

import android.view.View;

import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.activities.DoctorEditActivity;

class AddDoctorListener implements View.OnClickListener {

    final TipsWidget widget;
    final BaseActionBarActivity activity;

    AddDoctorListener(TipsWidget widget, BaseActionBarActivity activity) {
        this.widget = widget;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DoctorEditActivity.launch(activity, 2, null);
    }
}
