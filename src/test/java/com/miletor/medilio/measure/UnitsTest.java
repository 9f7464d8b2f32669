/*
 * Checks how values are converted and formatted for the current unit settings, and that day-period
 * labels line up with their codes. AppPreferences sits over a freshly reset database in setUp. The
 * first test changes settings partway through: it switches to imperial, then sets the cholesterol
 * unit to mass. So each assert depends on the settings calls made before it.
 */
package com.miletor.medilio.measure;

import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import com.miletor.medilio.activities.AppData;
import com.miletor.medilio.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Units of the settings (metric or imperial, glucose and cholesterol as mmol/l or mg/dl), stored
 * values always metric; and the day periods offered by the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

    /**
     * Rebuilt in setUp for every test, so each test starts from the default settings.
     */
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        freshDatabase();
        Context context = RuntimeEnvironment.getApplication();
        preferences = new AppPreferences(context, AppData.getInstance());
    }

    @Test
    public void onlyLengthWeightAndSpeedChangeWithTheSystemAndConcentrationsFollowTheirOwnSetting() {
        // Under the default system a height of 180 stays in cm: "%.1f" of 180 gives "180.0",
        // followed by the unit.
        assertEquals("180.0cm", UnitType.Height_cm.formatValueWithUnit("%.1f", preferences, 180, MeasureType.BMI));
        preferences.setUnitSystem("imperial");
        assertEquals("120mmHg", UnitType.Pressure_mmHg.formatValueWithUnit("%.0f", preferences, 120, MeasureType.BloodPressure));
        // Under imperial, grams are not converted: 50 comes back as 50.
        assertEquals(50f, UnitType.Weight_g.toSiValue(preferences, 50, MeasureType.Nutrition), 0f);
        // Under imperial, a typed 5 comes back as about 8.05 km/h, about 5 × 1.609.
        assertEquals(8.05f, UnitType.Speed_kmh.toSiValue(preferences, 5, MeasureType.Activity), 0.01f);
        assertEquals("5.5mmol/l", UnitType.Concentration_molar.formatValueWithUnit("%.1f", preferences, 5.5f, MeasureType.Glucose));

        // Glucose is checked again after this call to show the cholesterol setting does not touch
        // it.
        preferences.setCholesterolUnit("mass");
        assertEquals("5.5mmol/l", UnitType.Concentration_molar.formatValueWithUnit("%.1f", preferences, 5.5f, MeasureType.Glucose));
        // Under the mass setting, 200 comes back as about 5.18, so the stored cholesterol value
        // stays in mmol/l.
        assertEquals(5.18f, UnitType.Concentration_molar.toSiValue(preferences, 200, MeasureType.Cholesterol), 0.01f);
    }

    @Test
    public void thePickedPositionOfADayPeriodIsItsCode() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[] labels = DayPeriod.allLabels(res);
        assertEquals(DayPeriod.values().length, labels.length);
        for (int position = 0; position < labels.length; position++) {
            // The label at each picker position must belong to the period whose code equals that
            // position.
            assertEquals(DayPeriod.fromCode(position).getLabel(res), labels[position]);
        }
    }
}
