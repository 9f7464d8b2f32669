/*
 * Shows nutrition readings by passing the cached tracker list to a NutritionTableAdapter as this
 * fragment's view.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

public class NutritionListFragment extends GraphListFragment {

    /**
     * Read by NutritionTableAdapter for every value and unit it formats.
     */
    static final MeasureType measure = MeasureType.Nutrition;

    @Override
    protected ReadingTable createAdapter() {
        List<Tracker> graphList = getGraphList();
        return new NutritionTableAdapter(this, activity, graphList);
    }

}
