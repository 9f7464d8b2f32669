/*
 * Draws one pressure value per record as a single cubic line, and shows the newest value in the
 * header with an evaluation. The constructor sets a preset y range of 5 to 30 in pressure display
 * units, fills the header views and then calls addChart(). createChart() hands off to
 * buildChartView(), which calls buildChartData() first. That call widens the preset range to fit
 * the data and sets labels and pointCount. The viewport then adds 10 above and below that range
 * and sets the x window from the point count.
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

@SuppressLint("ViewConstructor")
public class SinglePressureChart extends GraphWidget {

    public SinglePressureChart(BaseActionBarActivity a, MeasureType t, List r) {
        super(a, t, r);
        // The range from 5 to 30 is converted for display and acts as a floor. Data inside it
        // leaves the range as it is, and data outside it widens the range.
        minValue = UnitType.Pressure_mmHg.toDisplayValue(getSettings(),5.0f,t);
        maxValue = UnitType.Pressure_mmHg.toDisplayValue(getSettings(),30.0f,t);

        Resources res = getResources();

        float pressure = lastRecord.getValue1();
        // The headline uses one decimal, so 12.25 is shown as "12.2" or "12.3", following
        // String.format rounding.
        primaryValueView.setText(UnitType.Pressure_mmHg.formatValue("%.1f",settings,pressure,t));

        titleView.setText(t.getLabel(res));
        // The evaluation is given the value as stored, not the converted display value.
        titleInfoView.setText(EvaluationUtils.bulbarPressureEvaluation(pressure, res));

        addChart();
    }

    private LineChartData buildChartData() {
        DataSeries pressureValues = LayoutHelper.buildValueMap(
                dataSource, settings, records, 1, UnitType.Pressure_mmHg);
        // The single series sets pointCount, which becomes the right edge of the x window.
        pointCount = pressureValues.values.size();
        float min1 = pressureValues.getMin();
        if (min1 < minValue) minValue = min1;
        float max1 = pressureValues.getMax();
        if (max1 > maxValue) maxValue = max1;

        List<Line> lines = new ArrayList<>();
        labels = new ArrayList<>();

        // The loop runs once, which keeps the same shape as the multi-line charts. A second line
        // would need its own branch for both data and colour.
        for (int i = 0; i < 1; i++) {
            ArrayList<PointValue> values = new ArrayList<>();

            if (i == 0) {
                fillSeries(pressureValues, values, labels);
            }

            Line line = new Line(values);
            line.setCubic(true);
            line.setStrokeWidth(activity.getResources().getInteger(R.integer.chart_line_stroke));
            if (i == 0) {
                line.setColor(activity.getResources().getColor(R.color.chart_bulbar_line_1));
                line.setHasPoints(true);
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
        // If the display values were 5 and 30 and all data fell between them, the view would run
        // from -5 to 40.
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
        // The second setCurrentViewport applies the narrowed x window over the full y range that
        // was set above.
        chart.setCurrentViewport(viewport);
        return chart;
    }

    @Override
    public AbstractChartView createChart() {
        return buildChartView();
    }
}
