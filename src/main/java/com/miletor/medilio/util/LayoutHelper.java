/*
 * Chart layout helpers. They compute how far a time window goes beyond the span visible for the
 * device size and orientation, widen narrow viewports to a minimum span, and turn tracker samples
 * into a DataSeries of display values keyed by each sample's record date.
 */
package com.miletor.medilio.util;

import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.ui.DataSeries;

import lecho.lib.hellocharts.model.Viewport;

import java.util.List;

public class LayoutHelper {


    // Returns how far the window exceeds the span shown for the current device type and orientation
    public static float getOverflow(BaseActionBarActivity activity, float window) {
        float overflow = 0;
        boolean isTablet = ScreenUtils.isTablet(activity);
        boolean isLandscape = ScreenUtils.isLandscape(activity);
        DeviceType deviceType = ScreenUtils.getDeviceType(activity);
        // Visible spans: phone 8; 7-inch tablet 13 landscape, 10 portrait; 10-inch tablet 15
        // landscape, 12 portrait. For example, window 20 on a phone gives 12.
        if (isTablet) {
            if (isLandscape) {
                if (deviceType == DeviceType.Tablet7) {
                    if (!(window <= 13)) overflow = window - 13;
                } else if (deviceType == DeviceType.Tablet10) {
                    if (!(window <= 15)) overflow = window - 15;
                }
            } else {
                if (deviceType == DeviceType.Tablet7) {
                    if (!(window <= 10)) overflow = window - 10;
                } else if (deviceType == DeviceType.Tablet10) {
                    if (!(window <= 12)) overflow = window - 12;
                }
            }
        } else {
            if (!(window <= 8)) overflow = window - 8;
        }
        return overflow;
    }

    // Stretches a narrow viewport so that it spans from -5 to width + 5
    public static Viewport applyMinimumBounds(float width, Viewport viewport) {
        // Only widths up to 5 are changed: width 3 gives left -5 and right 8. The viewport is
        // changed in place and returned, and top and bottom are left as they were.
        if (width <= 5) {
            viewport.left = -5;
            viewport.right = 5 + width;
        }
        return viewport;
    }

    public static DataSeries buildValueMap(MedilioDatabaseHelper databaseHelper, AppPreferences prefs,
                                           List<Tracker> samples, int valueIndex, UnitType unitType) {
        DataSeries series = new DataSeries();
        for (Tracker sample : samples) {
            // valueIndex picks which of the sample's values is plotted, then it is converted to
            // the user's display unit.
            float value = MeasurementUtils.getValueByIndex(sample, valueIndex);
            float displayValue = unitType.toDisplayValue(prefs, value, sample.getTrackerType());
            // Each sample loads its record from the database to get the date, so there is one
            // lookup per sample.
            series.addValue(sample.loadRecord(databaseHelper).getDate(), displayValue);
        }
        return series;
    }

}
