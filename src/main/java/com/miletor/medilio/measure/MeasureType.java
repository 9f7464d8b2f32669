/*
 * Enumerates the kinds of health measurement the app tracks, each with a fixed integer id, and
 * maps an id or numeric string back to its constant. The same id drives three lookups: a localized
 * label from Resources, a chart fragment and a detail fragment, where several constants share one
 * screen. Unlisted or unparsable ids fall to Unknown, whose label is the generic unknown string
 * and whose fragments are null, as are Hydration's.
 */
package com.miletor.medilio.measure;

import android.content.res.Resources;

import com.miletor.medilio.R;
import com.miletor.medilio.fragments.ActivityChartFragment;
import com.miletor.medilio.fragments.ActivityFragment;
import com.miletor.medilio.fragments.BaseChartFragment;
import com.miletor.medilio.fragments.BloodPressureChartFragment;
import com.miletor.medilio.fragments.BloodPressureTrackerFragment;
import com.miletor.medilio.fragments.BmiChartFragment;
import com.miletor.medilio.fragments.BmiTrackerFragment;
import com.miletor.medilio.fragments.CholesterolChartFragment;
import com.miletor.medilio.fragments.CholesterolListFragment;
import com.miletor.medilio.fragments.GlucoseChartFragment;
import com.miletor.medilio.fragments.GlucoseListFragment;
import com.miletor.medilio.fragments.GraphListFragment;
import com.miletor.medilio.fragments.NutritionChartFragment;
import com.miletor.medilio.fragments.NutritionListFragment;
import com.miletor.medilio.fragments.PressureChartFragment;
import com.miletor.medilio.fragments.PressureListFragment;
import com.miletor.medilio.fragments.SleepChartFragment;
import com.miletor.medilio.fragments.ActivityListFragment;

public enum MeasureType {
    /**
     * These ids are the persisted form, and fromId, getLabel and both fragment factories switch on
     * the bare numbers, so changing or adding an id means updating every switch.
     */
    Unknown(0), Weight(1), Height(2), BMI(3), HeartRate(4), BloodPressure(5), Glucose(6), Nutrition(7), Activity(8), Sleep(9), Cholesterol(10), BulbarPressure(11), Hydration(12);

    private final int value;

    MeasureType(int value) {
        this.value = value;
    }

    /**
     * Maps a stored numeric id back to its constant; any id not listed, including 0 and negatives,
     * yields Unknown.
     */
    public static MeasureType fromId(int id) {
        MeasureType trackerType = Unknown;
        // Each case mirrors a constructor argument; a constant left out of this switch would
        // round-trip to Unknown.
        switch (id) {
            case 1:
                trackerType = Weight;
                break;
            case 2:
                trackerType = Height;
                break;
            case 3:
                trackerType = BMI;
                break;
            case 4:
                trackerType = HeartRate;
                break;
            case 5:
                trackerType = BloodPressure;
                break;
            case 6:
                trackerType = Glucose;
                break;
            case 7:
                trackerType = Nutrition;
                break;
            case 8:
                trackerType = Activity;
                break;
            case 9:
                trackerType = Sleep;
                break;
            case 10:
                trackerType = Cholesterol;
                break;
            case 11:
                trackerType = BulbarPressure;
                break;
            case 12:
                trackerType = Hydration;
                break;
        }
        return trackerType;
    }

    /**
     * Parses a decimal id: "6" and "+6" both give Glucose, while text such as "Glucose", "" or
     * null makes parseInt throw NumberFormatException and gives Unknown.
     */
    public static MeasureType fromString(String s) {
        MeasureType type;
        try {
            type = fromId(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            type = Unknown;
        }
        return type;
    }

    /**
     * Returns the same number fromId accepts, so fromId(t.getValue()) returns t for every
     * constant, Unknown included.
     */
    public int getValue() {
        return value;
    }

    /**
     * Resolves the name through the given Resources so it follows the device locale; Unknown (0)
     * takes the default branch and gets the e_gender_unknown string.
     */
    public String getLabel(final Resources resources) {
        String result;

        switch (value) {
            case 1:
                result = resources.getString(R.string.e_tracker_weight);
                break;
            case 2:
                result = resources.getString(R.string.e_tracker_height);
                break;
            case 3:
                result = resources.getString(R.string.e_tracker_bmi);
                break;
            case 4:
                result = resources.getString(R.string.e_tracker_heart_rate);
                break;
            case 5:
                result = resources.getString(R.string.e_tracker_blood_pressure);
                break;
            case 6:
                result = resources.getString(R.string.e_tracker_glucose);
                break;
            case 7:
                result = resources.getString(R.string.e_tracker_nutrition);
                break;
            case 8:
                result = resources.getString(R.string.e_tracker_activity);
                break;
            case 9:
                result = resources.getString(R.string.e_tracker_sleep);
                break;
            case 10:
                result = resources.getString(R.string.e_tracker_cholesterol);
                break;
            case 11:
                result = resources.getString(R.string.e_tracker_bulbar_pressure);
                break;
            case 12:
                result = resources.getString(R.string.e_tracker_hydration);
                break;
            default:
                result = resources.getString(R.string.e_gender_unknown);
                break;
        }
        return result;
    }

    /**
     * Builds a new fragment on each call. Weight, Height and BMI (1 to 3) share BmiChartFragment,
     * HeartRate and BloodPressure (4 and 5) share BloodPressureChartFragment, and Unknown and
     * Hydration reach the default and return null, so callers must check the result before showing
     * it.
     */
    public BaseChartFragment createFragment() {
        BaseChartFragment result;
        switch (value) {
            case 1:
            case 2:
            case 3:
                result = new BmiChartFragment();
                break;
            case 4:
            case 5:
                result = new BloodPressureChartFragment();
                break;
            case 6:
                result = new GlucoseChartFragment();
                break;
            case 7:
                result = new NutritionChartFragment();
                break;
            case 8:
                result = new ActivityChartFragment();
                break;
            case 9:
                result = new SleepChartFragment();
                break;
            case 10:
                result = new CholesterolChartFragment();
                break;
            case 11:
                result = new PressureChartFragment();
                break;
            default:
                result = null;
                break;
        }

        return result;
    }

    /**
     * Detail counterpart of createFragment with the same groupings; Activity (8) gets
     * ActivityFragment while Sleep (9) gets ActivityListFragment, and Unknown and Hydration again
     * return null.
     */
    public GraphListFragment createDetailFragment() {
        GraphListFragment result;
        switch (value) {
            case 1:
            case 2:
            case 3:
                result = new BmiTrackerFragment();
                break;
            case 4:
            case 5:
                result = new BloodPressureTrackerFragment();
                break;
            case 6:
                result = new GlucoseListFragment();
                break;
            case 7:
                result = new NutritionListFragment();
                break;
            case 8:
                result = new ActivityFragment();
                break;
            case 9:
                result = new ActivityListFragment();
                break;
            case 10:
                result = new CholesterolListFragment();
                break;
            case 11:
                result = new PressureListFragment();
                break;
            default:
                result = null;
                break;
        }

        return result;
    }
}
