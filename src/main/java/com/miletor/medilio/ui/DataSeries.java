/*
 * Collects dated values for a series and updates its smallest and largest value as each one is
 * added; the list stays null until the first add.
 */
package com.miletor.medilio.ui;

import java.util.ArrayList;
import java.util.Date;

public class DataSeries {
    /**
     * With no values, min stays at Float.MAX_VALUE and max at -Float.MAX_VALUE, so min is above
     * max.
     */
    public float min = Float.MAX_VALUE;
    public float max = -Float.MAX_VALUE;
    public ArrayList<DataPoint> values;
    public float getMin() {
        return min;
    }

    public void addValue(Date date, float f) {
        if (values == null) {
            values = new ArrayList<>();
        }

        if (f <= min) {
            min = f;
        }

        if (f >= max) {
            max = f;
        }

        values.add(new DataPoint(this, date, f));
    }

    public float getMax() {
        return max;
    }
}
