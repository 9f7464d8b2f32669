/*
 * Three-column reading table for blood pressure. Value1 and value2 hold the two pressure readings
 * and value3 the pulse. Each reading is shown without decimals, with mmHg or bpm units looked up
 * through the fragment's type.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

class BloodPressureTable extends ReadingTable {
    final BloodPressureTrackerFragment fragment;

    BloodPressureTable(BloodPressureTrackerFragment trackerFragment, BaseActionBarActivity activity, List list) {
        super(activity, list);
        fragment = trackerFragment;
    }

    @Override
    protected String formatColumnTitle(int column) {
        // An unknown column gets a null title.
        String string = null;
        switch (column) {
            case 1:
                string = getResources().getString(R.string.dimension_blood_pressure_systolic);
                break;
            case 2:
                string = getResources().getString(R.string.dimension_blood_pressure_diastolic);
                break;
            case 3:
                string = getResources().getString(R.string.dimension_blood_pressure_pulse);
                break;
        }
        return string;
    }

    @Override
    protected String formatValue(Tracker tracker) {
        // Rounds with %.0f, so 120.4 and 79.6 become "120 / 80".
        return String.format("%.0f / %.0f", new Object[]{Float.valueOf(tracker.getValue1()), Float.valueOf(tracker.getValue2())});
    }

    @Override
    protected String formatValueAt(Tracker tracker, int column) {
        float value3 = tracker.getValue3();
        // Every column other than 1 or 2 shows the pulse from value3.
        if (!(column == 1 || column == 2)) {
            return String.format("%.0f", new Object[]{Float.valueOf(value3)});
        }
        if (column == 1) {
            return String.format("%.0f", new Object[]{Float.valueOf(tracker.getValue1())});
        }
        return String.format("%.0f", new Object[]{Float.valueOf(tracker.getValue2())});
    }

    @Override
    protected String formatUnit(Tracker tracker) {
        // The unit slot carries the pulse number itself, with no decimals.
        return String.format("%.0f", new Object[]{Float.valueOf(tracker.getValue3())});
    }

    @Override
    protected String formatUnitAt(Tracker tracker, int column) {
        UnitType type = UnitType.Pulse_bpm;
        // Columns 1 and 2 use the pressure unit. Every other column uses the pulse unit.
        if (column == 1 || column == 2) {
            type = UnitType.Pressure_mmHg;
        }
        return type.getUnitFor(settings, BloodPressureTrackerFragment.type);
    }

    @Override
    protected int getDimensions() {
        return 3;
    }
}
