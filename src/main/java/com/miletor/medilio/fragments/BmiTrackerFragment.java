/*
 * Builds its graph list of records into a BmiTable. The static type field is used by that table
 * for its unit conversions.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

public class BmiTrackerFragment extends GraphListFragment {
    static final MeasureType type = MeasureType.BMI;

    @Override
    protected ReadingTable createAdapter() {
        List records = getGraphList();
        return new BmiTable(this, activity, records);
    }
}
