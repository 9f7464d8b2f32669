/*
 * Table adapter for activity records, one row per Tracker with five columns read from its value
 * fields. Column 1 is the activity name looked up by the id in value1, column 2 the duration in
 * value2, column 3 the weight in value3, column 4 the burned calories in value4, and column 5 an
 * extra factor in value5. The activity lookup decides how column 5 is formatted and which unit it
 * carries. formatValueAt and formatUnitAt repeat the same id checks so that the value and its unit
 * agree.
 */
package com.miletor.medilio.fragments;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.PhysicalActivity;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.NumberParser;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

class ActivityTable extends ReadingTable {
    final ActivityFragment fragment;

    ActivityTable(ActivityFragment activityFragment, BaseActionBarActivity activity, List list) {
        super(activity, list);
        fragment = activityFragment;
    }

    @Override
    protected String formatColumnTitle(int column) {
        // Any column outside 1 to 4, including the fifth factor column, gets an empty title.
        String string = "";
        switch (column) {
            case 1:
                string = getResources().getString(R.string.dimension_activity_name);
                break;
            case 2:
                string = getResources().getString(R.string.dimension_activity_duration);
                break;
            case 3:
                string = getResources().getString(R.string.dimension_activity_weight);
                break;
            case 4:
                string = getResources().getString(R.string.dimension_activity_burned);
                break;
        }
        return string;
    }

    @Override
    protected String formatValue(Tracker tracker) {
        // The row summary is the burned calories from value4, with one decimal and the calorie
        // unit chosen by the settings.
        return UnitType.Calorie.formatValueWithUnit("%.1f", settings, tracker.getValue4(), ActivityFragment.type);
    }

    @Override
    protected String formatValueAt(Tracker tracker, int column) {
        String value = "";
        PhysicalActivity activity;
        if (column == 1) {
            // value1 stores the activity id as a float and is cast to int for the lookup. An
            // unknown id leaves the name cell empty.
            activity = repository.getActivityDao().getActivity((int) tracker.getValue1());
            if (activity != null) {
                value = activity.getFormattedName(settings);
            }
        } else if (column == 2) {
            value = DateUtils.formatMinutes((int) tracker.getValue2());
        } else if (column == 3) {
            // value3 is stored in kilograms and converted to the display weight unit from the
            // settings before one-decimal formatting.
            value = NumberParser.formatFloat(UnitType.Weight_kg.toDisplayValue(settings, tracker.getValue3(), ActivityFragment.type), 1);
        } else if (column == 4) {
            value = NumberParser.formatFloat(tracker.getValue4(), 1);
        } else if (column == 5) {
            activity = repository.getActivityDao().getActivity((int) tracker.getValue1());
            float factor = tracker.getValue5();
            // A factor is shown only when value5 is non-zero. For activity ids 281 and 191 it is
            // printed with 0 decimals, so 5234.0 gives "5234". For id 61 it is printed with 1
            // decimal.
            if (!(activity == null || 0.0f == factor)) {
                int id = activity.getId();
                if (id == 281 || id == 191) {
                    return NumberParser.formatFloat(factor, 0);
                }
                if (id == 61) {
                    return NumberParser.formatFloat(factor, 1);
                }
            }
            // A missing activity or any other id falls through to here. It gets one decimal when
            // the factor is non-zero and an empty cell when the factor is zero.
            if (0.0f != factor) {
                value = NumberParser.formatFloat(tracker.getValue5(), 1);
            }
        }
        return value;
    }

    @Override
    protected String formatUnit(Tracker tracker) {
        return getResources().getString(R.string.unit_calories);
    }

    @Override
    protected String formatUnitAt(Tracker tracker, int column) {
        // Columns 1 and 2 have no unit. Weight and calories take their unit from the settings.
        if (column == 3) {
            return UnitType.Weight_kg.getUnitFor(settings, ActivityFragment.type);
        }
        if (column == 4) {
            return UnitType.Calorie.getUnitFor(settings, ActivityFragment.type);
        }
        if (column == 5) {
            PhysicalActivity activity = repository.getActivityDao().getActivity((int) tracker.getValue1());
            float factor = tracker.getValue5();
            // These are the same id checks as in formatValueAt, so ids 281 and 191 are labelled
            // with the steps string and id 61 with km/h. Any other case returns an empty unit.
            if (!(activity == null || 0.0f == factor)) {
                int id = activity.getId();
                if (id == 281 || id == 191) {
                    return getResources().getString(R.string.dimension_activity_steps);
                }
                if (id == 61) {
                    return "km/h";
                }
            }
        }
        return "";
    }

    @Override
    protected int getDimensions() {
        // Five columns, although formatColumnTitle only names the first four.
        return 5;
    }
}
