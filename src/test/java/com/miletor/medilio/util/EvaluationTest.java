/*
 * Pins the measurement rules to values at or next to each threshold, so a moved boundary fails a
 * test. The rules covered are BMI computation and its rating, the text evaluations, and the check
 * on typed values. The evaluation texts come from the application's resources and are compared as
 * English strings. fillBmi walks readings in list order, carrying the last known height and weight
 * forward from the fallbacks it is given. Typed values are checked through a real EditText, since
 * isInvalidInput reads the view.
 */
package com.miletor.medilio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.EditText;

import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the measurement screens rest on: the BMI and its rating, the evaluations shown as the
 * detail's subtitle, and the checks of a typed value.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    /**
     * Resolved from the Robolectric application; every evaluation is given these resources to look
     * up its text.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void bmiAndItsRating() {
        // 59 / 1.70² = 59 / 2.89 ≈ 20.42.
        assertEquals(20.42f, BmiUtils.computeBmi(59, 170), 0.01f);
        // no height (or one too small to divide by) gives no BMI and no rating
        assertEquals(0f, BmiUtils.computeBmi(59, 0), 0f);
        // A height of 34 also yields 0, just like a height of 0 on the line above.
        assertEquals(0f, BmiUtils.computeBmi(59, 34), 0f);
        // A BMI of 0, as returned for a missing height, rates as an empty string. So does NaN.
        assertEquals("", EvaluationUtils.bmiEvaluation(0, res));
        assertEquals("", EvaluationUtils.bmiEvaluation(Float.NaN, res));

        // Category starts: 16.5 is Underweight, 18.5 is Normal weight, and 25 is Overweight. 30 is
        // still Overweight; only above it, as at 30.1, comes Obesity.
        assertEquals("Severely underweight", EvaluationUtils.bmiEvaluation(16.4f, res));
        assertEquals("Underweight", EvaluationUtils.bmiEvaluation(16.5f, res));
        assertEquals("Normal weight", EvaluationUtils.bmiEvaluation(18.5f, res));
        assertEquals("Overweight", EvaluationUtils.bmiEvaluation(25f, res));
        assertEquals("Overweight", EvaluationUtils.bmiEvaluation(30f, res));
        assertEquals("Obesity", EvaluationUtils.bmiEvaluation(30.1f, res));

        // the chart's BMI line takes the last known height or weight where a reading lacks one
        List readings = new ArrayList();
        readings.add(reading(180, 0));
        readings.add(reading(0, 81));
        readings.add(reading(0, 0));
        // The first reading has no weight, so the fallback 72 is used with its own 180 cm: 72 /
        // 3.24 ≈ 22.22, stored in value3. The second reading carries 180 forward with its own 81:
        // 81 / 3.24 = 25. The third carries both forward and also gives 25.
        BmiUtils.fillBmi(readings, 72, 170);
        assertEquals(22.22f, ((Tracker) readings.get(0)).getValue3(), 0.01f);
        assertEquals(25f, ((Tracker) readings.get(1)).getValue3(), 0.01f);
        assertEquals(25f, ((Tracker) readings.get(2)).getValue3(), 0.01f);
    }

    @Test
    public void evaluations() {
        // 120/80 is still the top of the normal category.
        assertEquals("Normal blood pressure", EvaluationUtils.bloodPressureEvaluation(120, 80, res));
        // either value alone raises the category
        assertEquals("Prehypertension", EvaluationUtils.bloodPressureEvaluation(130, 70, res));
        assertEquals("Prehypertension", EvaluationUtils.bloodPressureEvaluation(110, 81, res));
        // A systolic of 141 is stage 1. At 150/101 the diastolic alone lifts the reading to stage
        // 2. A systolic of 181 is a crisis.
        assertEquals("Hypertension, stage 1", EvaluationUtils.bloodPressureEvaluation(141, 80, res));
        assertEquals("Hypertension, stage 2", EvaluationUtils.bloodPressureEvaluation(150, 101, res));
        assertEquals("Hypertensive crisis", EvaluationUtils.bloodPressureEvaluation(181, 80, res));

        // Only the first value varies here: below 5.2 is desirable, from 5.2 it is borderline,
        // from 6.2 it is high.
        assertEquals("Desirable cholesterol", EvaluationUtils.cholesterolEvaluation(5.1f, 0, 0, res));
        assertEquals("Borderline high cholesterol", EvaluationUtils.cholesterolEvaluation(5.2f, 0, 0, res));
        assertEquals("High cholesterol", EvaluationUtils.cholesterolEvaluation(6.2f, 0, 0, res));

        // 6 is the first glucose value rated high.
        assertEquals("Normal glucose", EvaluationUtils.glucoseEvaluation(5.9f, res));
        assertEquals("High glucose", EvaluationUtils.glucoseEvaluation(6f, res));

        // 10 is the lowest normal eye pressure and 21 the lowest high one.
        assertEquals("Low eye pressure", EvaluationUtils.bulbarPressureEvaluation(9.9f, res));
        assertEquals("Normal eye pressure", EvaluationUtils.bulbarPressureEvaluation(10f, res));
        assertEquals("High eye pressure", EvaluationUtils.bulbarPressureEvaluation(21f, res));

        assertEquals("Too little sleep", EvaluationUtils.sleepEvaluation(329, res));
        // Both 330 and 630 count as enough; only the values just outside them do not.
        assertEquals("Enough sleep", EvaluationUtils.sleepEvaluation(330, res));
        assertEquals("Enough sleep", EvaluationUtils.sleepEvaluation(630, res));
        assertEquals("Too much sleep", EvaluationUtils.sleepEvaluation(631, res));
    }

    @Test
    public void typedValuesMustBePositiveNumbersWherePulseAndCaloriesMayBeZero() {
        // For a weight, zero, negative and non-numeric text are all rejected, while a positive
        // decimal passes.
        assertTrue(invalid("0", UnitType.Weight_kg));
        assertTrue(invalid("-72", UnitType.Weight_kg));
        assertTrue(invalid("abc", UnitType.Height_cm));
        assertFalse(invalid("72.5", UnitType.Weight_kg));
        // Pulse and calories accept 0, but calories still reject a negative.
        assertFalse(invalid("0", UnitType.Pulse_bpm));
        assertFalse(invalid("0", UnitType.Calorie));
        assertTrue(invalid("-1", UnitType.Calorie));
        // rows without a unit (the BMI result, a hidden row) are not checked
        assertFalse(invalid("", UnitType.None));
    }

    /**
     * A BMI reading: value1 holds the height, value2 the weight, and fillBmi writes the BMI into
     * value3.
     */
    private static Tracker reading(float height, float weight) {
        Tracker tracker = new Tracker(MeasureType.BMI);
        tracker.setValue1(height);
        tracker.setValue2(weight);
        return tracker;
    }

    /**
     * Returns true when isInvalidInput rejects the text as typed into an input of that unit.
     */
    private static boolean invalid(String text, UnitType unit) {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setText(text);
        return MeasurementUtils.isInvalidInput(input, unit);
    }
}
