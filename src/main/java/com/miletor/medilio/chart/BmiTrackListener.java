/*
 * Click handler for the enter-your-weight tip: it hides the current guide, then starts
 * TrackerActivity with the values 3, 0 and null and a new Tracker built for MeasureType.BMI.
 */
package com.miletor.medilio.chart;

import android.view.View;

import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.activities.TrackerActivity;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.ui.GuideManager;

class BmiTrackListener implements View.OnClickListener {

    final TipsWidget widget;
    final BaseActionBarActivity activity;

    BmiTrackListener(TipsWidget widget, BaseActionBarActivity activity) {
        this.widget = widget;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GuideManager.hideCurrent();
        TrackerActivity.start(activity, 3, 0, null, new Tracker(MeasureType.BMI));
    }
}
