/*
 * Robolectric tests that open the measure detail screen the way a dashboard widget does, using an
 * intent that carries the measure type's value. Readings for a primary person are stored through
 * helper calls before the screen opens. The tests then read the action bar title and subtitle, the
 * chart fragment and the table fragment. Two recursive helpers walk the view trees: pointsOf finds
 * the first chart and counts its readings, and texts gathers every TextView string so values can
 * be matched wherever they are laid out.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static com.miletor.medilio.activities.TestDatabase.primaryPerson;
import static com.miletor.medilio.activities.TestDatabase.record;
import static com.miletor.medilio.activities.TestDatabase.tracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.time.DateUtils;
import com.miletor.time.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The measure detail (J9) that a dashboard widget opens: the chart and the table of the readings,
 * the evaluation as the subtitle, the chart/table toggle in landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    /**
     * Written before a screen opens, so the unit settings decide how the detail formats the
     * readings.
     */
    private AppPreferences preferences;
    private Person anna;

    @Before
    public void setUp() throws Exception {
        freshDatabase();
        preferences = new AppPreferences(RuntimeEnvironment.getApplication(), AppData.getInstance());
        // Every reading stored through measure belongs to this person.
        anna = primaryPerson("Anna");
    }

    @Test
    public void eachMeasureShowsItsChartTableAndEvaluationInTheUnitsOfTheSettings() {
        // Imperial units with mass-based glucose and cholesterol mean pounds, inches and mg/dl in
        // the tables.
        preferences.setUnitSystem("imperial");
        preferences.setGlucoseUnit("mass");
        preferences.setCholesterolUnit("mass");
        // Each type gets two readings, three days ago and one day ago, so every chart should show
        // two points.
        measure(MeasureType.BMI, 3, 180, 85);
        measure(MeasureType.BMI, 1, 180, 80);
        measure(MeasureType.BloodPressure, 3, 130, 85, 70);
        measure(MeasureType.BloodPressure, 1, 120, 80, 65);
        measure(MeasureType.Glucose, 3, 5.1f);
        measure(MeasureType.Glucose, 1, 6.5f);
        measure(MeasureType.Cholesterol, 3, 5.5f);
        measure(MeasureType.Cholesterol, 1, 4.9f);
        measure(MeasureType.Nutrition, 3, 2100, 60, 250, 90);
        measure(MeasureType.Nutrition, 1, 1900, 50, 200, 80);
        measure(MeasureType.Activity, 3, 1, 30, 80, 140);
        measure(MeasureType.Activity, 1, 1, 60, 80, 280);
        measure(MeasureType.Sleep, 3, 23 * 60, 7 * 60, 480);
        measure(MeasureType.Sleep, 1, 22 * 60, 6 * 60 + 30, 510);
        measure(MeasureType.BulbarPressure, 3, 15);
        measure(MeasureType.BulbarPressure, 1, 22);

        // type, evaluation, then texts of the table (both readings; weights in pounds, heights in
        // inches, glucose and cholesterol in mg/dl)
        Object[][] expected = {
                { MeasureType.BMI, "Normal weight", "26.2", "24.7", "187.4", "176.4", "70.9" },
                { MeasureType.BloodPressure, "Normal blood pressure", "130", "85", "70", "120", "80", "65" },
                { MeasureType.Glucose, "High glucose", "91.9", "117.1", "mg/dl" },
                { MeasureType.Cholesterol, "Desirable cholesterol", "212.4", "189.2", "mg/dl" },
                { MeasureType.Nutrition, "", "2100.0", "1900.0", "60.0", "250.0", "80.0" },
                { MeasureType.Activity, "", "Walking 3mph", "00:30", "01:00", "176.4", "280.0" },
                { MeasureType.Sleep, "Enough sleep", "08:00", "08:30" },
                { MeasureType.BulbarPressure, "High eye pressure", "15.0", "22.0" },
        };
        // Each row lists the type, the expected subtitle, then strings that must all appear in the
        // table. For BMI, 85 kg at 180 cm gives 85/1.8² ≈ 26.2, 85 kg ≈ 187.4 lb and 180 cm ≈ 70.9
        // in. An empty subtitle means that type shows no evaluation.
        for (Object[] row : expected) {
            MeasureType type = (MeasureType) row[0];
            GraphActivity detail = open(type);
            assertEquals(type.getLabel(detail.getResources()), actionBarText(detail, R.id.title));
            // The type name is the failure message, so a failure says which measure broke.
            assertEquals(type.toString(), row[1], actionBarText(detail, R.id.subtitle));

            assertEquals(type.toString(), 2, pointsOf(detail.graphFragment.getView()));
            // in portrait the action bar names the type, so the chart has no header
            assertFalse(detail.graphFragment.getView().findViewById(R.id.txtTitle).isShown());

            // Only membership is checked, so the order and position of cells in the table don't
            // matter.
            List<String> table = texts(detail.tableFragment.getView(), new ArrayList<String>());
            // Index 2 skips the type and the subtitle.
            for (int i = 2; i < row.length; i++) {
                assertTrue(type + " " + row[i] + " in " + table, table.contains(row[i]));
            }
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheChartShowsTheLastMeasurementAndTogglesWithTheTable() {
        // Landscape shows a chart header with the latest reading, which is the one from one day
        // ago: 120 over 80.
        measure(MeasureType.BloodPressure, 3, 130, 85, 70);
        measure(MeasureType.BloodPressure, 1, 120, 80, 65);
        GraphActivity detail = open(MeasureType.BloodPressure);
        View chart = detail.graphFragment.getView();
        View table = detail.tableFragment.getView();

        assertTrue(chart.findViewById(R.id.txtTitle).isShown());
        assertEquals("Last measurement", ((TextView) chart.findViewById(R.id.txtTitleInfo)).getText().toString());
        // The two value views are joined and trimmed, so "120 / 80" is the text they show
        // together.
        assertEquals("120 / 80", (((TextView) chart.findViewById(R.id.txtValue2)).getText().toString()
                + ((TextView) chart.findViewById(R.id.txtValue1)).getText()).trim());

        // Each click swaps which fragment is visible and flips the label, so two clicks bring back
        // the starting state.
        Button toggle = detail.tableButton;
        assertEquals("Table", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals("Graph", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.GONE, table.getVisibility());
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals("Table", toggle.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp")
    public void theTableColumnsShareTheWidthLeftByTheDateColumn() {
        // Three cholesterol values give a table header with three columns, found through the LDL
        // label's parent.
        measure(MeasureType.Cholesterol, 1, 4.9f, 3.1f, 1.2f);
        GraphActivity detail = open(MeasureType.Cholesterol);
        View table = detail.tableFragment.getView();
        ArrayList<View> found = new ArrayList<View>();
        table.findViewsWithText(found, detail.getString(R.string.dimension_cholesterol_ldl), View.FIND_VIEWS_WITH_TEXT);
        ViewGroup header = (ViewGroup) found.get(0).getParent();
        assertEquals(3, header.getChildCount());
        int columns = 0;
        for (int i = 0; i < header.getChildCount(); i++) {
            columns += header.getChildAt(i).getLayoutParams().width;
        }
        // The columns share what is left of the table width after an 80dp date column, within 2 px
        // for rounding. At density 1, for example, a 360 px table leaves 280 px.
        assertEquals(table.getWidth() - DimensionUtil.dpToPx(detail.getResources(), 80), columns, 2);
    }

    // The detail with the intent GraphActivity.start gives it (a widget tap).
    private static GraphActivity open(MeasureType type) {
        // The "tracker" extra carries type.getValue(), which is how the screen learns which
        // measure to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraphActivity.class)
                .putExtra("tracker", type.getValue());
        // visible() attaches the views so isShown and widths mean something, and idling the main
        // looper runs work that was posted before the checks.
        GraphActivity detail = Robolectric.buildActivity(GraphActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private void measure(MeasureType type, int daysAgo, float... values) {
        // A negative offset back-dates the record, e.g. daysAgo 3 becomes daysFromNow(-3).
        tracker(record(RecordType.Tracker, anna.getId(), DateUtils.daysFromNow(-daysAgo)), type, values);
    }

    private static String actionBarText(GraphActivity detail, int id) {
        // The title and subtitle live in the action bar's custom view, not in the standard title.
        return ((TextView) detail.getActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    // Readings on the chart: the points of its first line, or its columns.
    private static int pointsOf(View view) {
        if (view instanceof LineChartView) {
            return ((LineChartView) view).getLineChartData().getLines().get(0).getValues().size();
        } else if (view instanceof ColumnChartView) {
            return ((ColumnChartView) view).getColumnChartData().getColumns().size();
        } else if (view instanceof ComboLineColumnChartView) {
            return ((ComboLineColumnChartView) view).getComboLineColumnChartData().getColumnChartData().getColumns().size();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int points = pointsOf(((ViewGroup) view).getChildAt(i));
                if (points >= 0) {
                    return points;
                }
            }
        }
        // A chart of another kind counts as 0 so the search stops there; a view that is not a
        // chart gives -1.
        return view instanceof AbstractChartView ? 0 : -1;
    }

    /**
     * Walks depth first in child order, adding to the list it was given and returning that same
     * list.
     */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
