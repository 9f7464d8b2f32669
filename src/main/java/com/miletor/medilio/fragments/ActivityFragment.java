package com.miletor.medilio.fragments;

import com.miletor.time.DateUtils;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.views.ReadingTable;
import com.miletor.medilio.util.BmiUtils;
import com.miletor.medilio.util.RecordUtils;

import java.util.List;

public class ActivityFragment extends GraphListFragment {
    static final MeasureType type = MeasureType.Activity;

    @Override
    protected ReadingTable createAdapter() {
        List records = getGraphList();
        // Default rates are applied to the records using the latest weight as of today, so the table
        // is built from adjusted records.
        float weight = BmiUtils.latestWeight(getProfile(), getSettings().getCurrentPersonId(), DateUtils.today());
        RecordUtils.applyDefaultRates(getProfile(), records, weight);
        return new ActivityTable(this, activity, records);
    }
}
