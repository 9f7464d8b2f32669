/*
 * Holds one physical activity: a display-name template and its calorie burn rates. The rates are
 * either a single default rate or four rates given at the points 59, 70, 82 and 93. burnAt returns
 * the default when it is nonzero and otherwise fits a cubic through the four points.
 * getFormattedName runs the name through applyTemplate, which replaces each {...} placeholder with
 * the text built by formatQuantity. Values in kg and km/h are converted for display through
 * UnitType and the given AppPreferences.
 */
package com.miletor.medilio.model;

import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class PhysicalActivity extends Entity {

    public int pos;
    public String name;
    public String simplified;
    /**
     * A nonzero value takes precedence in burnAt; 0 means the four interpolation rates are used
     * instead.
     */
    public float burnDefault = 0.0f;
    public float burn59 = 0.0f;
    public float burn70 = 0.0f;
    public float burn82 = 0.0f;
    public float burn93 = 0.0f;

    /**
     * Pairs the i-th '{' with the i-th '}' by position, so placeholders must not nest. Returns the
     * template unchanged when it has no '{', and null when the counts of '{' and '}' differ.
     * Example: "Walk {5km/h}" becomes "Walk " plus formatQuantity("5km/h") plus the empty tail
     * after the closing brace.
     */
    private String applyTemplate(String template, AppPreferences preferences) {

        int start, end;

        List<Integer> startLst = new ArrayList<Integer>();
        List<Integer> endLst = new ArrayList<Integer>();
        for (start = template.indexOf("{"); start != -1; start = template.indexOf("{", start + 1)) {
            startLst.add(start);
        }
        if (startLst.size() == 0)
            return template;

        for (end = template.indexOf("}"); end != -1; end = template.indexOf("}", end + 1)) {
            endLst.add(end);
        }

        if (startLst.size() != endLst.size())
            return null;


        String result = "", end1;
        int start1 = 0;
        result = result + template.substring(0, startLst.get(0));
        for (int i = 0; i < startLst.size(); i++) {
            result = result + formatQuantity(template.substring(startLst.get(i) + 1, endLst.get(i)), preferences);
            start1 = endLst.get(i) + 1;
            // Copies the literal text between this placeholder's '}' and the next '{', or up to
            // the end of the template after the last placeholder.
            end1 = template.substring(start1, i < startLst.size() - 1 ? startLst.get(i + 1) : template.length());
            result = result + end1;
        }

        return result;
    }

    /**
     * Parses a placeholder of the form [from-]value unit[|precision]. Tracing "16-19km/h|1":
     * precision is "1" and from1 is "16". The rest, "19km/h", splits into number "19" and unit
     * "km/h", and both values go through toDisplayValue. The result is the two values printed with
     * "%.1f" and joined by '-', followed by the unit text from getUnitFor.
     */
    private String formatQuantity(String template, AppPreferences preferences) {

        String format = template;

        String[] s0 = format.split("[|]");
        String precisionStr = "0", number = "", unit = "", from1 = null;
        UnitType unitType = UnitType.None;
        if (s0.length > 1)
            precisionStr = s0[1];

        format = s0[0];

        String[] s1 = format.split("[-]");
        if (s1.length > 1) {
            format = s1[1];
            from1 = s1[0];
        } else
            format = s1[0];

        // Characters above '@' (letters) and '/' go into the unit; digits, '.' and every other
        // character below '@' go into the number.
        for (int i = 0; i < format.length(); i++)
            if (format.charAt(i) > '@' || format.charAt(i) == '/')
                unit = unit + format.charAt(i);
            else
                number = number + format.charAt(i);

        // Any unit other than kg or km/h keeps UnitType.None.
        if (unit.equals("kg"))
            unitType = UnitType.Weight_kg;
        else if (unit.equals("km/h"))
            unitType = UnitType.Speed_kmh;

        float value1 = unitType.toDisplayValue(preferences, Float.parseFloat(number), MeasureType.Unknown), value2 = 0.0f;

        if (from1 != null)
            value2 = unitType.toDisplayValue(preferences, Float.parseFloat(from1), MeasureType.Unknown);

        String format1 = "%." + precisionStr + "f", valueStr = "";

        // A lower bound that converts to exactly 0 is dropped, so "0-5km/h" prints only the upper
        // value.
        if (value2 != 0.0f)
            valueStr = valueStr + String.format(format1, value2) + "-";

        valueStr = valueStr + String.format(format1, value1);

        valueStr = valueStr + unitType.getUnitFor(preferences, MeasureType.Unknown);

        return valueStr;
    }

    /**
     * Example: with burnDefault 0 and weightDisplay 70, l1 is 1 and l0, l2 and l3 are 0, so the
     * result is exactly burn70. Between the points the cubic blends all four rates, and outside 59
     * to 93 it extrapolates.
     */
    public float burnAt(float weightDisplay) {

        float burn = 0.0f;

        if (!(this.burnDefault == 0.0f)) {
            burn = this.burnDefault;
        } else {

            // Lagrange interpolation over the burn rates given at 59, 70, 82 and 93
            float x = 0.0f, l0, l1, l2, l3, x1, x2, x3;

            x1 = 59.0f;
            x2 = 70.0f;
            x3 = 82.0f;
            x = weightDisplay;

            l0 = ((x - x2) * (x - x3) * (x - 93.0f)) / ((x1 - x2) * (x1 - x3) * (x1 - 93.0f));
            l1 = ((x - x1) * (x - x3) * (x - 93.0f)) / ((x2 - x1) * (x2 - x3) * (x2 - 93.0f));
            l2 = ((x - x1) * (x - x2) * (x - 93.0f)) / ((x3 - x1) * (x3 - x2) * (x3 - 93.0f));

            // x1 is reused as the fourth point 93 so that l3 can be written like the other
            // weights; x2 and x3 keep 70 and 82.
            x1 = 93.0f;
            l3 = ((x - 59.0f) * (x - x2) * (x - x3)) / ((x1 - 59.0f) * (x1 - x2) * (x1 - x3));

            burn = burn59 * l0 + burn70 * l1 + burn82 * l2 + burn93 * l3;

        }

        return burn;
    }

    public String getName() {
        return name;
    }

    public String getFormattedName(AppPreferences preferences) {
        return applyTemplate(name, preferences);
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getBurnDefault() {
        return burnDefault;
    }

    public void setBurnDefault(float burnDefault) {
        this.burnDefault = burnDefault;
    }

    public void setSimplified(String simplified) {
        this.simplified = simplified;
    }

    public float getBurn59() {
        return burn59;
    }

    public void setBurn59(float burn59) {
        this.burn59 = burn59;
    }

    public float getBurn70() {
        return burn70;
    }

    public void setBurn70(float burn70) {
        this.burn70 = burn70;
    }

    public float getBurn82() {
        return burn82;
    }

    public void setBurn82(float burn82) {
        this.burn82 = burn82;
    }

    public float getBurn93() {
        return burn93;
    }

    public void setBurn93(float burn93) {
        this.burn93 = burn93;
    }


    @Override
    public String toString() {
        return "PhysicalActivity{" +
                "pos=" + pos +
                ", name='" + name + '\'' +
                ", simplified='" + simplified + '\'' +
                ", burnDefault=" + burnDefault +
                ", burn59=" + burn59 +
                ", burn70=" + burn70 +
                ", burn82=" + burn82 +
                ", burn93=" + burn93 +
                '}';
    }
}
