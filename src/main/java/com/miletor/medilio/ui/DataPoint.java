/*
 * One dated value of a chart series, with a link back to its owning series.
 */
package com.miletor.medilio.ui;

import java.util.Date;

public class DataPoint {
    final DataSeries series;

    public Date date;
    public float value;

    public DataPoint(DataSeries series, Date date, float value) {
        this.series = series;
        this.date = date;
        this.value = value;
    }
}
