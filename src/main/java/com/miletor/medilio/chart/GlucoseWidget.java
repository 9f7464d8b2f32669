/*
 * Shows the latest glucose reading in the shared header and, below it, a single cubic line chart
 * of the record series, with one point per entry and day.month labels on the x axis. The
 * constructor sets a default vertical band, fills the header texts, then calls addChart, which
 * reaches buildChartView through createChart. buildChartView first runs buildLineData, which fills
 * labels and pointCount and widens minValue and maxValue to the data, and only then builds the
 * axes and viewports from those fields.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;

@SuppressLint("ViewConstructor")
public class GlucoseWidget extends GraphWidget {

    public GlucoseWidget(BaseActionBarActivity activity, MeasureType measureType, List records) {
        super(activity, measureType, records);
        // Replaces the base class's extreme starting values with 1.5 and 6.5 converted from molar
        // concentration to display units, so the chart covers at least this band even when the
        // data is narrower.
        minValue = UnitType.Concentration_molar.toDisplayValue(getSettings(), 1.5f, measureType);
        maxValue = UnitType.Concentration_molar.toDisplayValue(getSettings(), 6.5f, measureType);
        Resources resources = getResources();
        float value1 = lastRecord.getValue1();
        // Shows the newest record's first value in the display unit with two decimals.
        primaryValueView.setText(UnitType.Concentration_molar.formatValue("%.2f", super.settings, value1, measureType));
        titleView.setText(measureType.getLabel(resources));
        titleInfoView.setText(EvaluationUtils.glucoseEvaluation(value1, resources));
        addChart();
    }

    private LineChartData buildLineData() {
        // Takes each record's first value in molar concentration units; its min and max below can
        // only widen the default band, never shrink it.
        DataSeries data = LayoutHelper.buildValueMap(dataSource, settings, records, 1, UnitType.Concentration_molar);
        pointCount = data.values.size();
        float min = data.getMin();
        if (min < minValue) {
            minValue = min;
        }
        float max = data.getMax();
        if (max > maxValue) {
            maxValue = max;
        }
        List lines = new ArrayList();
        labels = new ArrayList();
        // The "d.M" pattern has no leading zeros, so the fifth of March becomes 5.3.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("d.M", Locale.getDefault());
        // The loop runs once, so the chart always has exactly one line and both i == 0 branches
        // always apply.
        for (int i = 0; i < 1; i++) {
            List values = new ArrayList();
            if (i == 0) {
                for (int j = 0; j < data.values.size(); j++) {
                    // x is the index j, not the date, so points are evenly spaced and label j
                    // carries the date of point j.
                    values.add(new PointValue(j, data.values.get(j).value));
                    labels.add(new AxisValue(j).setLabel(dateFormat.format(data.values.get(j).date)));
                }
            }
            Line line = new Line(values);
            line.setCubic(true);
            line.setStrokeWidth(activity.getResources().getInteger(R.integer.chart_line_stroke));
            if (i == 0) {
                line.setColor(activity.getResources().getColor(R.color.chart_glucose_line_1));
                line.setHasPoints(true);
            }
            line.setHasLabels(false);
            line.setHasLines(true);

            lines.add(line);
        }
        return new LineChartData(lines);
    }


    public LineChartView buildChartView() {
        LineChartData data = new LineChartData(buildLineData());

        // labels is assigned inside buildLineData, so the data on the line above must be built
        // before this axis.
        Axis axisX = new Axis(labels)
                .setHasLines(true)
                .setInside(true)
                .setHasSeparationLine(false)
                .setTextSize(activity.getResources().getInteger(R.integer.chart_value))
                .setTextColor(activity.getResources().getColor(R.color.chart_axis_x_text))
                .setLineColor(activity.getResources().getColor(R.color.chart_axis_x_line));

        Axis axisY = new Axis()
                .setHasLines(true)
                .setInside(true)
                .setHasSeparationLine(false)
                .setTextSize(activity.getResources().getInteger(R.integer.chart_value))
                .setTextColor(activity.getResources().getColor(R.color.chart_axis_y_text))
                .setLineColor(activity.getResources().getColor(R.color.chart_axis_y_line));

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);

        final LineChartView chartView = new LineChartView(activity);
        chartView.setLineChartData(data);

        final Viewport topBounds = new Viewport(chartView.getMaximumViewport());
        // Pads the range by 10 display units on each side; for example, with a band of 1.5 to 6.5
        // and data from 4.0 to 9.0, minValue stays 1.5 and maxValue becomes 9.0, giving -8.5 to
        // 19.0.
        topBounds.bottom = minValue - 10;
        topBounds.top = maxValue + 10;
        chartView.setMaximumViewport(topBounds);
        chartView.setZoomEnabled(true);
        chartView.setScrollEnabled(true);
        chartView.setValueTouchEnabled(false);
        chartView.setCurrentViewport(topBounds);

        // mainBounds is the same Viewport object as topBounds, so setting left and right here also
        // changes topBounds.
        final Viewport mainBounds = topBounds;
        // The right edge sits at pointCount, one unit past the last index, and the left edge comes
        // from LayoutHelper for that point count before the minimum bounds are applied.
        mainBounds.right = pointCount;
        mainBounds.left = LayoutHelper.getOverflow(activity, pointCount);
        LayoutHelper.applyMinimumBounds(pointCount, mainBounds);
        chartView.setCurrentViewport(mainBounds);
        return chartView;
    }

    @Override
    public AbstractChartView createChart() {
        return buildChartView();
    }
}
