/*
 * Plots cholesterol as three lines of straight segments, drawn from the first, second and third
 * record values: total, LDL and HDL. The constructor starts the y range at 1 to 7 converted to
 * display units, shows the newest total in the header and then calls addChart(). createChart()
 * hands off to buildChartView(), which calls buildChartData() first. That call widens the preset
 * range to fit all three series and sets labels and pointCount. The viewport then adds 10 display
 * units above and below that range.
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
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.AbstractChartView;

@SuppressLint("ViewConstructor")
public class CholesterolChart extends GraphWidget {

    public CholesterolChart(BaseActionBarActivity a, MeasureType t, List r) {
        super(a, t, r);
        // These preset bounds are a minimum y range. buildChartData only lowers minValue or raises
        // maxValue, so the chart always covers at least 1 to 7 in the stored unit.
        minValue = UnitType.Concentration_molar.toDisplayValue(getSettings(),1.0f,t);
        maxValue = UnitType.Concentration_molar.toDisplayValue(getSettings(),7.0f,measureType);

        Resources res = getResources();

        float total = lastRecord.getValue1();
        // The headline is the total, the first value, shown with one decimal.
        primaryValueView.setText(UnitType.Concentration_molar.formatValue("%.1f",settings,total,t));

        titleView.setText(t.getLabel(res));
        // Only the total feeds the evaluation, and both other arguments are passed as 0.
        titleInfoView.setText(EvaluationUtils.cholesterolEvaluation(total, 0, 0, res));

        addChart();
    }

    private LineChartData buildChartData() {
        DataSeries cholesterolValuesT = LayoutHelper.buildValueMap(
                dataSource, settings, records, 1, UnitType.Concentration_molar);
        DataSeries cholesterolValuesL = LayoutHelper.buildValueMap(
                dataSource, settings, records, 2, UnitType.Concentration_molar);
        DataSeries cholesterolValuesH = LayoutHelper.buildValueMap(
                dataSource, settings, records, 3, UnitType.Concentration_molar);
        // pointCount follows the total series. If the LDL or HDL series has a different length, it
        // does not move the x window.
        pointCount = cholesterolValuesT.values.size();
        float min1 = cholesterolValuesT.getMin();
        if (min1 < minValue) minValue = min1;
        float max1 = cholesterolValuesT.getMax();
        if (max1 > maxValue) maxValue = max1;

        float min2 = cholesterolValuesL.getMin();
        if (min2 < minValue) minValue = min2;
        float max2 = cholesterolValuesL.getMax();
        if (max2 > maxValue) maxValue = max2;

        float min3 = cholesterolValuesH.getMin();
        if (min3 < minValue) minValue = min3;
        float max3 = cholesterolValuesH.getMax();
        if (max3 > maxValue) maxValue = max3;

        List<Line> lines = new ArrayList<>();
        labels = new ArrayList<>();

        // Each pass builds one line, and i picks its series, colour and point shape, so these must
        // stay in step. Pass 0 is total, pass 1 LDL and pass 2 HDL.
        for (int i = 0; i < 3; i++) {
            ArrayList<PointValue> values = new ArrayList<>();

            if (i == 0) {
                fillSeries(cholesterolValuesT, values, labels);
            } else if (i == 1) {
                fillSeries(cholesterolValuesL, values, labels);
            } else if (i == 2) {
                fillSeries(cholesterolValuesH, values, labels);
            }

            // Unlike the other charts here, these lines never call setCubic, so whatever default
            // the line type has decides how the points are joined.
            Line line = new Line(values);
            line.setStrokeWidth(activity.getResources().getInteger(R.integer.chart_line_stroke));
            if (i == 0) {
                line.setColor(activity.getResources().getColor(R.color.chart_cholesterol_line_total));
                line.setShape(ValueShape.CIRCLE);
            } else if (i == 1) {
                line.setColor(activity.getResources().getColor(R.color.chart_cholesterol_line_ldl));
                // LDL and HDL share the diamond shape, so colour alone tells them apart, while the
                // total stands out with circles.
                line.setShape(ValueShape.DIAMOND);
            } else if (i == 2) {
                line.setColor(activity.getResources().getColor(R.color.chart_cholesterol_line_hdl));
                line.setShape(ValueShape.DIAMOND);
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
        // The margin is 10 display units. If the widened range in display units were 1 to 7, the
        // view would run from -9 to 17.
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
