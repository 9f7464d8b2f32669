/*
 * Draws BMI over time as a line, together with a flat reference line. The headline BMI is worked
 * out from the latest stored weight and height for the current person as of today, not from the
 * last plotted point. The constructor fills the records with those values, sets the header views
 * and then calls addChart(). createChart() hands off to buildChartView(), which calls
 * buildChartData() first so that labels, pointCount, minValue and maxValue are set before the axes
 * and viewport. The y range is the data range widened by 10 on each side.
 */
package com.miletor.medilio.chart;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.ui.DataSeries;
import com.miletor.medilio.util.BmiUtils;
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

@SuppressLint("ViewConstructor")
public class BmiChart extends GraphWidget {
    public BmiChart(BaseActionBarActivity a, MeasureType t, List r) {
        super(a, t, r);
        activity = a;

        // Weight and height are both looked up for the person currently selected in settings, with
        // today as the reference date.
        float weight = BmiUtils.latestWeight(dataSource, settings.getCurrentPersonId(), DateUtils.today());
        float height = BmiUtils.latestHeight(dataSource, settings.getCurrentPersonId(), DateUtils.today());
        // The records are filled with weight and height before the chart is built, so the lines
        // drawn use the filled values.
        BmiUtils.fillBmi(r, weight, height);

        Resources res = getResources();

        // The headline is computed from the looked-up weight and height alone. It is formatted
        // with one decimal and no unit, so 23.44 reads "23.4".
        float bmi = BmiUtils.computeBmi(weight, height);
        primaryValueView.setText(UnitType.None.formatValue("%.1f",settings,bmi,t));

        titleView.setText(t.getLabel(res));
        titleInfoView.setText(EvaluationUtils.bmiEvaluation(bmi, res));

        addChart();
    }

    private LineChartData buildChartData() {
        // Index 3 selects the third record value, and UnitType.None means no unit is used when
        // converting it for display.
        DataSeries bmiValues = LayoutHelper.buildValueMap(
                dataSource, settings, records, 3, UnitType.None);
        pointCount = bmiValues.values.size();
        float min1 = bmiValues.getMin();
        if (min1 < minValue) minValue = min1;
        float max1 = bmiValues.getMax();
        if (max1 > maxValue) maxValue = max1;

        List<Line> lines = new ArrayList<>();
        labels = new ArrayList<>();

        // Pass 0 builds the BMI line and pass 1 the reference line, and i also picks each line's
        // colour and point style.
        for (int i = 0; i < 2; i++) {
            List<PointValue> values = new ArrayList<>();

            if (i == 0) {
                fillSeries(bmiValues, values, labels);
            } else if (i == 1) {
                // flat reference line at the ideal BMI
                for (int j = 0; j < bmiValues.values.size(); j++) {
                    // The reference line has one point at 21 for each x index from 0 to size-1, so
                    // it spans the same x range as the BMI data.
                    values.add(new PointValue(j, 21f));
                }
            }

            Line line = new Line(values);
            line.setCubic(true);
            line.setStrokeWidth(activity.getResources().getInteger(R.integer.chart_line_stroke));
            if (i == 0) {
                line.setColor(activity.getResources().getColor(R.color.chart_bmi_line_1));
                line.setHasPoints(true);
            } else {
                line.setColor(activity.getResources().getColor(R.color.chart_bmi_line_ideal));
                // The reference line is drawn without point markers, so it shows as a plain line
                // and is not mistaken for measurements.
                line.setHasPoints(false);
            }
            line.setHasLabels(false);
            line.setHasLines(true);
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
        // The margin of 10 on each side means a data range of 19 to 27 shows as 9 to 37. A range
        // like that also takes in the reference line at 21.
        viewport.bottom = (minValue - 10);
        viewport.top = (maxValue + 10);
        chart.setMaximumViewport(viewport);
        chart.setZoomEnabled(true);
        chart.setScrollEnabled(true);
        chart.setValueTouchEnabled(false);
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
