/*
 * Draws blood pressure as two cubic lines over time, one for systolic and one for diastolic. The
 * header shows the newest systolic and diastolic readings, plus the pulse when one was recorded.
 * The constructor fills the header views and then calls addChart(). createChart() hands off to
 * buildChartView(), which calls buildChartData() first so that labels, pointCount, minValue and
 * maxValue are set before the axes and viewport are made. The y range is the combined min and max
 * of both series, widened by 3 on each side.
 */
package com.miletor.medilio.chart;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.ui.DataSeries;
import com.miletor.medilio.util.EvaluationUtils;
import com.miletor.medilio.util.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.AbstractChartView;

/**
 * The lint warning is suppressed because this view has only this custom constructor, so it can be
 * built from code but not from a layout file.
 */
@SuppressLint("ViewConstructor")
public class BloodPressureChart extends GraphWidget {

    public BloodPressureChart(BaseActionBarActivity a, MeasureType t, List r) {
        super(a, t, r);

        Resources res = getResources();

        float dias = lastRecord.getValue2();
        // The primary view shows diastolic with a leading slash and the secondary view shows
        // systolic. Together they read as 120 and /80 for systolic 120 and diastolic 80.
        primaryValueView.setText(UnitType.Pressure_mmHg.formatValue("/%.0f",settings,dias,t));

        float syst = lastRecord.getValue1();
        secondaryValueView.setText(UnitType.Pressure_mmHg.formatValue("%.0f",settings,syst,t));
        float pulse = lastRecord.getValue3();
        // A pulse of zero or below counts as not recorded, and the tertiary view is left
        // untouched.
        if (pulse > 0)
            tertiaryValueView.setText(UnitType.Pulse_bpm.formatValue("%.0f bpm ",settings,pulse,t));

        titleView.setText(t.getLabel(res));
        // The evaluation takes systolic first, then diastolic, which is the reverse of the order
        // the views show them in.
        titleInfoView.setText(EvaluationUtils.bloodPressureEvaluation(syst, dias, res));

        addChart();
    }

    private LineChartData buildChartData() {
        // Series index 1 is systolic (value1) and index 2 diastolic (value2); swapping them would
        // also swap the line colours.
        DataSeries systolicValues = LayoutHelper.buildValueMap(
                dataSource, settings, records, 1, UnitType.Pressure_mmHg);
        DataSeries diastolicValues = LayoutHelper.buildValueMap(
                dataSource, settings, records, 2, UnitType.Pressure_mmHg);
        // pointCount comes from the diastolic series only; if the two series differ in length, the
        // x range follows diastolic.
        pointCount = diastolicValues.values.size();
        // Both series feed the same minValue and maxValue, so the y range covers the lowest
        // diastolic and the highest systolic together.
        float min1 = systolicValues.getMin();
        if (min1 < minValue) minValue = min1;
        float max1 = systolicValues.getMax();
        if (max1 > maxValue) maxValue = max1;

        float min2 = diastolicValues.getMin();
        if (min2 < minValue) minValue = min2;
        float max2 = diastolicValues.getMax();
        if (max2 > maxValue) maxValue = max2;

        List<Line> lines = new ArrayList<>();
        labels = new ArrayList<>();

        // Each pass of the loop builds one line. i picks both the data series and the colour, so
        // those two must stay in step.
        for (int i = 0; i < 2; i++) {
            ArrayList<PointValue> values = new ArrayList<>();

            if (i == 0) {
                // Both calls to fillSeries are given the same labels list.
                fillSeries(systolicValues, values, labels);
            } else if (i == 1) {
                fillSeries(diastolicValues, values, labels);
            }

            Line line = new Line(values);
            // Cubic lines are drawn as smooth curves through the points rather than straight
            // segments.
            line.setCubic(true);
            line.setStrokeWidth(activity.getResources().getInteger(R.integer.chart_line_stroke));
            if (i == 0) {
                line.setColor(activity.getResources().getColor(R.color.chart_blood_line_1));
            } else {
                line.setColor(activity.getResources().getColor(R.color.chart_blood_line_2));
            }
            line.setHasLabels(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            lines.add(line);
        }

        return new LineChartData(lines);
    }

    public LineChartView buildChartView() {
        LineChartData data = new LineChartData(buildChartData());

        Axis axisX = new Axis(labels).setHasLines(true).setInside(true).setHasSeparationLine(false)
                .setTextSize(activity.getResources().getInteger(R.integer.chart_value))
                .setTextColor(activity.getResources().getColor(R.color.chart_axis_x_text))
                .setLineColor(activity.getResources().getColor(R.color.chart_axis_x_line));
        Axis axisY = new Axis().setHasLines(true).setInside(true).setHasSeparationLine(false)
                .setTextSize(activity.getResources().getInteger(R.integer.chart_value))
                .setTextColor(activity.getResources().getColor(R.color.chart_axis_y_text))
                .setLineColor(activity.getResources().getColor(R.color.chart_axis_y_line));

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        LineChartView chart = new LineChartView(activity);
        chart.setLineChartData(data);

        Viewport viewport = new Viewport(chart.getMaximumViewport());
        // The 3-unit margin keeps the points off the chart edges. For example, values from 70 to
        // 140 give a y range of 67 to 143.
        viewport.bottom = (minValue - 3);
        viewport.top = (maxValue + 3);
        chart.setMaximumViewport(viewport);
        chart.setZoomEnabled(true);
        chart.setScrollEnabled(true);
        chart.setValueTouchEnabled(false);
        // The first call shows the full range. The same viewport is then narrowed on the x axis
        // and applied again below.
        chart.setCurrentViewport(viewport);
        viewport.right = pointCount;
        viewport.left = LayoutHelper.getOverflow(activity, pointCount);
        LayoutHelper.applyMinimumBounds(pointCount, viewport);
        chart.setCurrentViewport(viewport);
        return chart;
    }

    @Override
    public AbstractChartView createChart() {
        return buildChartView();
    }
}
