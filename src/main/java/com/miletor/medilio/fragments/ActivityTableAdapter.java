/*
 * Formats activity trackers for a three-column ReadingTable. value1 and value2 hold start and end
 * as minute counts and are shown as clock times, while value3 holds the duration and is shown as
 * formatted minutes.
 */
package com.miletor.medilio.fragments;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.Date;
import java.util.List;

class ActivityTableAdapter extends ReadingTable {

    final ActivityListFragment fragment;

    ActivityTableAdapter(ActivityListFragment fragment, BaseActionBarActivity activity, List<Tracker> readings) {
        super(activity, readings);
        this.fragment = fragment;
    }

    @Override
    protected int getDimensions() {
        // Three columns, numbered 1 to 3 in formatColumnTitle and formatValueAt.
        return 3;
    }

    @Override
    protected String formatValue(Tracker reading) {
        // The single summary value is the duration, so it matches column 3.
        return DateUtils.formatMinutes((int) reading.getValue3());
    }

    @Override
    protected String formatColumnTitle(int dimension) {
        String columnTitle = null;

        // Any dimension outside 1 to 3 leaves the title null.
        switch (dimension) {
            case 1:
                columnTitle = getResources().getString(R.string.dimension_activity_start);
                break;
            case 2:
                columnTitle = getResources().getString(R.string.dimension_activity_end);
                break;
            case 3:
                columnTitle = getResources().getString(R.string.dimension_activity_duration);
                break;
        }

        return columnTitle;
    }

    @Override
    protected String formatValueAt(Tracker reading, int dimension) {
        String value = "";

        // Start and end are minute counts turned into a Date so they read as times of day; every
        // other dimension, not only 3, falls into the duration branch.
        if (dimension == 1 ||dimension == 2) {
            Date time = DateUtils.fromMinutes((int) (dimension == 1 ? reading.getValue1() : reading.getValue2()));
            value = DateUtils.formatTime(getContext(), time);
        } else {
            value = DateUtils.formatMinutes((int) reading.getValue3());
        }

        return value;
    }

    @Override
    protected String formatUnit(Tracker reading) {
        // No unit text is shown for any column.
        return "";
    }

    @Override
    protected String formatUnitAt(Tracker reading, int dimension) {
        return "";
    }

}
