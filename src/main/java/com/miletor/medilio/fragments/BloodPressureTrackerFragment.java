/*
 * Builds its graph list of records into a BloodPressureTable. The static type field is read by
 * that table for its unit lookups.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

public class BloodPressureTrackerFragment extends GraphListFragment {
    static final MeasureType type = MeasureType.BloodPressure;

    @Override
    protected ReadingTable createAdapter() {
        List records = getGraphList();
        return new BloodPressureTable(this, activity, records);
    }
}
