/*
 * Click handler bound to a WidgetsFragment: on a tap it hides any guide currently shown, then
 * starts TrackerActivity from that fragment's activity with a new Tracker of
 * MeasureType.BloodPressure.
 */
package com.miletor.medilio.fragments;

import android.view.View;

import com.miletor.medilio.activities.TrackerActivity;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.ui.GuideManager;

class BloodPressureClickListener implements View.OnClickListener {
    final WidgetsFragment fragment;

    BloodPressureClickListener(WidgetsFragment widgetsFragment) {
        fragment = widgetsFragment;
    }

    @Override
    public void onClick(View v) {
        GuideManager.hideCurrent();
        TrackerActivity.start(fragment.activity, 1, 0, null, new Tracker(MeasureType.BloodPressure));
    }
}
