/*
 * Click handler for the set-up-yourself tip, which TipsWidget adds when the person is not found:
 * onClick first hides the current guide through GuideManager, then starts PersonEditActivity with
 * value 1, no person and false.
 */
package com.miletor.medilio.chart;

import android.view.View;

import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.activities.PersonEditActivity;
import com.miletor.medilio.ui.GuideManager;

class AddPersonListener implements View.OnClickListener {

    final TipsWidget widget;
    final BaseActionBarActivity activity;

    AddPersonListener(TipsWidget widget, BaseActionBarActivity activity) {
        this.widget = widget;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GuideManager.hideCurrent();
        PersonEditActivity.start(activity, 1, null, false);
    }
}
