/*
 * Formats nutrition trackers for a four-column ReadingTable: calories in value1, and fat, carbs
 * and protein in grams in value2 to value4. Each is formatted with one decimal and the unit
 * settings.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

class NutritionTableAdapter extends ReadingTable {

    final NutritionListFragment fragment;

    NutritionTableAdapter(NutritionListFragment fragment, BaseActionBarActivity activity, List<Tracker> readings) {
        super(activity, readings);
        this.fragment = fragment;
    }

    @Override
    protected int getDimensions() {
        // Columns 1 to 4 match value1 to value4 in formatValueAt and formatUnitAt.
        return 4;
    }

    @Override
    protected String formatValue(Tracker reading) {
        // The summary value is calories alone, formatted through the Calorie unit type.
        return UnitType.Calorie.formatValue("%.1f", settings, reading.getValue1(), NutritionListFragment.measure);
    }

    @Override
    protected String formatColumnTitle(int dimension) {
        // Dimensions outside 1 to 4 give an empty title, not null.
        String columnTitle = "";

        switch (dimension) {
            case 1:
                columnTitle = getResources().getString(R.string.dimension_nutrition_calories);
                break;
            case 2:
                columnTitle = getResources().getString(R.string.dimension_nutrition_fat);
                break;
            case 3:
                columnTitle = getResources().getString(R.string.dimension_nutrition_carbs);
                break;
            case 4:
                columnTitle = getResources().getString(R.string.dimension_nutrition_protein);
                break;
        }

        return columnTitle;
    }

    @Override
    protected String formatValueAt(Tracker reading, int dimension) {
        String value = "";

        // Each column formats with "%.1f" and passes "-" as the alternative text to formatValueOr;
        // a dimension outside 1 to 4 returns the empty string.
        switch (dimension) {
            case 1:
                value = UnitType.Calorie.formatValueOr("%.1f", settings, reading.getValue1(), NutritionListFragment.measure, "-");
                break;
            case 2:
                value = UnitType.Weight_g.formatValueOr("%.1f", settings, reading.getValue2(), NutritionListFragment.measure, "-");
                break;
            case 3:
                value = UnitType.Weight_g.formatValueOr("%.1f", settings, reading.getValue3(), NutritionListFragment.measure, "-");
                break;
            case 4:
                value = UnitType.Weight_g.formatValueOr("%.1f", settings, reading.getValue4(), NutritionListFragment.measure, "-");
                break;
        }

        return value;
    }

    @Override
    protected String formatUnit(Tracker reading) {
        // Returns a fixed calories unit string, whatever the reading holds.
        return getResources().getString(R.string.unit_calories);
    }

    @Override
    protected String formatUnitAt(Tracker reading, int dimension) {

        String value = "";

        // For each column, getUnitIfNonZero gets that column's reading value and an empty default.
        // Column 1 uses the Calorie unit and columns 2 to 4 use the gram unit.
        switch (dimension) {
            case 1:
                value = UnitType.Calorie.getUnitIfNonZero(settings, reading.getValue1(), NutritionListFragment.measure, "");
                break;
            case 2:
                value = UnitType.Weight_g.getUnitIfNonZero(settings, reading.getValue2(), NutritionListFragment.measure, "");
                break;
            case 3:
                value = UnitType.Weight_g.getUnitIfNonZero(settings, reading.getValue3(), NutritionListFragment.measure, "");
                break;
            case 4:
                value = UnitType.Weight_g.getUnitIfNonZero(settings, reading.getValue4(), NutritionListFragment.measure, "");
                break;
        }

        return value;

    }
}
