/*
 * Converts stored measurement values to what the user sees and back, driven by the unit-system,
 * glucose-unit and cholesterol-unit settings in AppPreferences. toDisplayValue scales a stored
 * value for display and toSiValue reverses it for input, while the label methods pick the matching
 * unit text. The format helpers chain these steps: convert the raw value, format it, and
 * optionally append the unit label.
 */
package com.miletor.medilio.measure;

import android.content.Context;
import android.content.res.Resources;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.MeasurementUtils;

public enum UnitType {
    /**
     * Codes are grouped by tens per dimension, and fromCode returns the first constant whose code
     * matches, so two constants must never share a code.
     */
    None(0), Height_cm(10), Weight_g(20), Weight_kg(21), Pressure_mmHg(30), Pulse_bpm(40), Concentration_molar(50), Duration_min(60), Time(61), Calorie(70), Speed_kmh(80), Activity(90);

    private final int code;

    UnitType(int code) {
        this.code = code;
    }

    public static String getGlucoseUnitName(AppPreferences prefs) {
        Context context = prefs.getContext();
        Resources res = context.getResources();
        return res.getString(prefs.getGlucoseUnit().equals("mass") ? R.string.unit_concentration_mass : R.string.unit_concentration_molar);
    }

    public static String getCholesterolUnitName(AppPreferences prefs) {
        Context context = prefs.getContext();
        Resources res = context.getResources();
        return res.getString(prefs.getCholesterolUnit().equals("mass") ? R.string.unit_concentration_mass : R.string.unit_concentration_molar);
    }

    /**
     * Concentrations convert only when this constant is Concentration_molar and the measure is
     * Glucose or Cholesterol; other units convert only when the unit system is not exactly "si",
     * and units without a case here (grams, mmHg, bpm, minutes, calories) pass through unchanged.
     */
    public float toDisplayValue(final AppPreferences prefs, final float value, final MeasureType measureType) {
        UnitType unitType = fromCode(code);
        float result = value;
        if (unitType == Concentration_molar) {
            if (measureType == MeasureType.Glucose) {
                if (prefs.getGlucoseUnit().equals("molar"))
                    result = value;
                else {
                    // Example: glucose stored as 5.5 with a setting other than "molar" displays as
                    // 5.5 × 18.0182 ≈ 99.1, and cholesterol 5.0 below displays as 5.0 × 38.61 =
                    // 193.05.
                    result = value * 18.0182f;
                }
            } else if (measureType == MeasureType.Cholesterol) {
                if (prefs.getCholesterolUnit().equals("molar"))
                    result = value;
                else {
                    result = value * 38.6100f;
                }
            }
        } else if (!prefs.getUnitSystem().equals("si")) {
            switch (unitType) {
                case Height_cm:
                    result *= 0.39370078f; //cm to inch
                    break;
                case Weight_kg:
                    result *= 2.20462f; //kg to lb
                    break;
                case Speed_kmh:
                    // Matches the mph label that getImperialLabel gives Speed_kmh; 100 km/h shows
                    // as about 62.1.
                    result *= 0.62137f;
                    break;
            }
        }
        return result;
    }

    /**
     * Linear scan over values(), and an unmatched code yields None. It ignores the receiver, so
     * fromCode(code) inside the instance methods just returns this constant.
     */
    public UnitType fromCode(final int code) {
        UnitType result = None;

        for (UnitType unitType : UnitType.values()) {
            if (unitType.code == code) {
                result = unitType;
                break;
            }
        }

        return result;
    }

    /**
     * Unit types with no case here (None, Concentration_molar, Time, Activity) return an empty
     * string, not null.
     */
    public String getMetricLabel(final Context context) {
        UnitType unitType = fromCode(code);
        String result = "";

        Resources res = context.getResources();
        switch (unitType) {
            case Height_cm:
                result = res.getString(R.string.unit_cm);
                break;
            case Weight_g:
                result = res.getString(R.string.unit_g);
                break;
            case Weight_kg:
                result = res.getString(R.string.unit_kg);
                break;
            case Pressure_mmHg:
                result = res.getString(R.string.unit_mm_hg);
                break;
            case Pulse_bpm:
                result = res.getString(R.string.unit_bpm);
                break;
            case Duration_min:
                result = res.getString(R.string.unit_minutes);
                break;
            case Calorie:
                result = res.getString(R.string.unit_calories);
                break;
            case Speed_kmh:
                result = res.getString(R.string.unit_km_h);
                break;
        }

        return result;
    }

    /**
     * A zero value returns missingValue unchanged. Only Calorie and Weight_g have a label here;
     * every other unit with a nonzero value yields the literal text "Unknown unit".
     */
    public String getUnitIfNonZero(AppPreferences prefs, float value, MeasureType measureType, String missingValue) {
        String result;
        if (value == 0) result = missingValue;
        else {
            UnitType unitType = fromCode(code);
            int resourceId = -1;
            switch (unitType) {
                case Calorie:
                    resourceId = R.string.unit_calories;
                    break;
                case Weight_g:
                    resourceId = R.string.unit_g;
                    break;
                default:
            }
            if (resourceId == -1) result = "Unknown unit";
            else {
                result = prefs.getContext().getResources().getString(resourceId);
            }
        }

        return result;
    }

    /**
     * Glucose and Cholesterol take their label from the concentration settings whatever this
     * constant is, Calorie uses the calories label in both systems, and everything else follows
     * the unit system, so Height_cm shows cm under "si" and inches otherwise.
     */
    public String getUnitFor(final AppPreferences prefs, final MeasureType measureType) {
        String result;
        UnitType unitType = fromCode(code);

        if (measureType == MeasureType.Glucose) {
            result = getGlucoseUnitName(prefs);
        } else if (measureType == MeasureType.Cholesterol) {
            result = getCholesterolUnitName(prefs);
        } else {
            Context context = prefs.getContext();
            if (unitType == Calorie) result = context.getResources().getString(R.string.unit_calories);
            else result = prefs.getUnitSystem().equals("si") ? getMetricLabel(context) : getImperialLabel(context);
        }
        return result;
    }

    public String formatValueOr(final String format, final AppPreferences prefs, float value, final MeasureType measureType, final String missingValue) {
        String result;
        if (value == 0) result = missingValue;
        else {
            result = formatValue(format, prefs, value, measureType);
        }

        return result;
    }

    /**
     * The value is boxed as a Float, so the format needs a floating-point conversion such as
     * "%.1f"; "%d" would throw IllegalFormatConversionException.
     */
    public String formatValue(final String format, final AppPreferences prefs, float value, final MeasureType measureType) {
        value = toDisplayValue(prefs, value, measureType);
        return String.format(format, value);
    }

    /**
     * The unit is appended with no separator: "%.1f" for 70 kg outside "si" gives "154.3" directly
     * followed by the pound label, so any space must be part of the format.
     */
    public String formatValueWithUnit(final String format, final AppPreferences prefs, float value, final MeasureType measureType) {
        value = toDisplayValue(prefs, value, measureType);
        return String.format(format, value) + getUnitFor(prefs, measureType);
    }

    public String formatMeasurement(final String format, final AppPreferences prefs, Tracker tracker, int position) {
        float value = MeasurementUtils.getValueByIndex(tracker, position);

        return formatValue(format, prefs, value, tracker.getTrackerType());
    }

    /**
     * Inverse of toDisplayValue under the same conditions. The factors are approximate
     * reciprocals, so a round trip drifts slightly: 99.1 becomes 99.1 × 0.0555 ≈ 5.500 glucose and
     * 154.32 lb becomes about 69.998 kg.
     */
    public float toSiValue(final AppPreferences prefs, final float value, final MeasureType measureType) {
        UnitType unitType = fromCode(code);
        float result = value;
        if (unitType == Concentration_molar) {
            if (measureType == MeasureType.Glucose) {
                if (prefs.getGlucoseUnit().equals("molar"))
                    result = value;
                else {
                    result = value * 0.0555f;
                }
            } else if (measureType == MeasureType.Cholesterol) {
                if (prefs.getCholesterolUnit().equalsIgnoreCase("molar"))
                    result = value;
                else {
                    result = value * 0.0259f;
                }
            }
        } else if (!prefs.getUnitSystem().equals("si")) {
            switch (unitType) {
                case Height_cm:
                    result *= 2.54f; //inches to cm
                    break;
                case Weight_kg:
                    result *= 0.45359f; //lb to kg
                    break;
                case Speed_kmh:
                    result *= 1.609344f; //mph to km/h
                    break;
            }
        }
        return result;
    }

    /**
     * Same mapping as getMetricLabel except that height shows inches, kilograms show pounds and
     * speed shows mph.
     */
    public String getImperialLabel(final Context context) {
        UnitType unitType = fromCode(code);
        String result = "";

        Resources res = context.getResources();
        switch (unitType) {
            case Height_cm:
                result = res.getString(R.string.unit_in);
                break;
            case Weight_g:
                result = res.getString(R.string.unit_g);
                break;
            case Weight_kg:
                result = res.getString(R.string.unit_lb);
                break;
            case Pressure_mmHg:
                result = res.getString(R.string.unit_mm_hg);
                break;
            case Pulse_bpm:
                result = res.getString(R.string.unit_bpm);
                break;
            case Duration_min:
                result = res.getString(R.string.unit_minutes);
                break;
            case Calorie:
                result = res.getString(R.string.unit_calories);
                break;
            case Speed_kmh:
                result = res.getString(R.string.unit_mph);
                break;
        }

        return result;
    }
}
