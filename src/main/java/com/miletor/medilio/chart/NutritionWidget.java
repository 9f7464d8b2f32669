/*
 * Shows the newest calorie value in the header and a column chart below it, with one single-bar
 * column per record in the series, each bar labelled with its whole-number value. As in the other
 * cards, the constructor fills the header and then calls addChart, whose createChart call runs
 * buildChartView. That method first calls buildColumnData, which sets pointCount and widens
 * minValue and maxValue to the data, and then uses those fields for the viewport. The status text
 * comes from a no-op evaluation of the calories.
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
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;

@SuppressLint("ViewConstructor")
public class NutritionWidget extends GraphWidget {

    public NutritionWidget(BaseActionBarActivity activity, MeasureType measureType, List records) {
        super(activity, measureType, records);
        Resources resources = getResources();
        float calories = lastRecord.getValue1();
        // Formats the calories with no decimal places.
        primaryValueView.setText(UnitType.Calorie.formatValue("%.0f", getSettings(), calories, measureType));
        titleView.setText(measureType.getLabel(resources));
        titleInfoView.setText(EvaluationUtils.noopEvaluation(calories, resources));
        addChart();
    }

    private ColumnChartData buildColumnData() {
        // Takes each record's first value in calorie units.
        DataSeries data = LayoutHelper.buildValueMap(dataSource, settings, records, 1, UnitType.Calorie);
        pointCount = data.values.size();
        float min = data.getMin();
        // With no default band, minValue becomes the data minimum, and maxValue becomes the data
        // maximum whenever that is above Float.MIN_VALUE.
        if (min < minValue) {
            minValue = min;
        }
        float max = data.getMax();
        if (max > maxValue) {
            maxValue = max;
        }
        List columns = new ArrayList();
        for (int i = 0; i < data.values.size(); i++) {
            List values = new ArrayList();
            // Each column holds exactly one subcolumn, coloured with the dashboard grid colour.
            SubcolumnValue value = new SubcolumnValue(data.values.get(i).value, activity.getResources().getColor(R.color.dashboard_widget_grid));
            // The int cast truncates toward zero, so 1849.7 is labelled "1849", not 1850.
            value.setLabel(String.valueOf((int) data.values.get(i).value));
            values.add(value);

            Column column = new Column(values);
            column.setHasLabels(true);
            columns.add(column);
        }

        ColumnChartData columnData = new ColumnChartData(columns);
        // Label backgrounds are drawn, but they are not tinted automatically from the bar colour.
        columnData.setValueLabelBackgroundAuto(false);
        columnData.setValueLabelBackgroundEnabled(true);

        columnData.setValueLabelsTextColor(activity.getResources().getColor(R.color.chart_value));
        columnData.setValueLabelTextSize(activity.getResources().getInteger(R.integer.chart_value_label));
        return columnData;
    }


    public ColumnChartView buildChartView() {
        ColumnChartData data = new ColumnChartData(buildColumnData());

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

        final ColumnChartView chartView = new ColumnChartView(activity);
        chartView.setColumnChartData(data);

        final Viewport topBounds = new Viewport(chartView.getMaximumViewport());
        // The bottom sits at the smallest value and the top 30 units above the largest; for
        // example, data from 1200 to 2100 gives a range of 1200 to 2130.
        topBounds.bottom = minValue;
        topBounds.top = maxValue + 30;
        chartView.setMaximumViewport(topBounds);
        chartView.setZoomEnabled(true);
        chartView.setScrollEnabled(true);
        chartView.setValueTouchEnabled(false);
        chartView.setCurrentViewport(topBounds);

        // mainBounds is the same object as topBounds; its horizontal span runs from the
        // LayoutHelper overflow to pointCount, with minimum bounds applied before it becomes the
        // current viewport.
        final Viewport mainBounds = topBounds;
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
