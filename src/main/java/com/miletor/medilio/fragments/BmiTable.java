/*
 * Three-column BMI reading table. Value1 holds the height and value2 the weight. BMI is recomputed
 * per row from those two with BmiUtils.computeBmi rather than read from a stored field. Weight and
 * height are converted to the display units from the settings.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.BmiUtils;
import com.miletor.medilio.util.NumberParser;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

class BmiTable extends ReadingTable {
    final BmiTrackerFragment fragment;

    BmiTable(BmiTrackerFragment trackerFragment, BaseActionBarActivity activity, List list) {
        super(activity, list);
        fragment = trackerFragment;
    }

    @Override
    protected String formatColumnTitle(int column) {
        // An unknown column gets a null title.
        String string = null;
        switch (column) {
            case 1:
                string = getResources().getString(R.string.dimension_bmi_bmi);
                break;
            case 2:
                string = getResources().getString(R.string.dimension_bmi_weight);
                break;
            case 3:
                string = getResources().getString(R.string.dimension_bmi_height);
                break;
        }
        return string;
    }

    @Override
    protected String formatValue(Tracker tracker) {
        // The weight (value2) is passed first and the height (value1) second, the same order
        // onCreateView in BmiChartFragment uses. The summary therefore equals column 1.
        return NumberParser.formatFloat(BmiUtils.computeBmi(tracker.getValue2(), tracker.getValue1()), 1);
    }

    @Override
    protected String formatValueAt(Tracker tracker, int column) {
        String string = "";
        switch (column) {
            case 1:
                string = NumberParser.formatFloat(BmiUtils.computeBmi(tracker.getValue2(), tracker.getValue1()), 1);
                break;
            case 2:
                // The weight is stored in kilograms and converted for display before one-decimal
                // formatting.
                string = NumberParser.formatFloat(UnitType.Weight_kg.toDisplayValue(settings, tracker.getValue2(), BmiTrackerFragment.type), 1);
                break;
            case 3:
                // The height gets 0 decimals when the unit system is "si" and 1 decimal otherwise.
                string = NumberParser.formatFloat(UnitType.Height_cm.toDisplayValue(settings, tracker.getValue1(), BmiTrackerFragment.type), settings.getUnitSystem().equals("si") ? 0 : 1);
                break;
        }
        return string;
    }

    @Override
    protected String formatUnit(Tracker tracker) {
        // The BMI summary carries no unit.
        return "";
    }

    @Override
    protected String formatUnitAt(Tracker tracker, int column) {
        // Column 1, the BMI itself, and any unknown column get an empty unit.
        String string = "";
        switch (column) {
            case 2:
                string = UnitType.Weight_kg.getUnitFor(settings, BmiTrackerFragment.type);
                break;
            case 3:
                string = UnitType.Height_cm.getUnitFor(settings, BmiTrackerFragment.type);
                break;
        }
        return string;
    }

    @Override
    protected int getDimensions() {
        return 3;
    }
}
