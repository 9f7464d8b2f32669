/*
 * Click handler for the add-family-member tip: onClick starts PersonEditActivity with the stored
 * activity, the value 1, a null person and false, the same call the set-up-yourself tip makes.
 */
package com.miletor.medilio.chart;

import android.view.View;

import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.activities.PersonEditActivity;

class AddFamilyListener implements View.OnClickListener {

    final TipsWidget widget;
    final BaseActionBarActivity activity;

    AddFamilyListener(TipsWidget widget, BaseActionBarActivity activity) {
        this.widget = widget;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PersonEditActivity.start(activity, 1, null, false);
    }
}
