/*
 * Shows the newest total sleep duration in the header and a column chart of each record's third
 * value, in minutes, with one column per entry. Each column is labelled with its minutes turned
 * into a time text, the x axis carries day.month dates, and the y axis carries one label per
 * column, placed at that column's height and formatted with MinuteFormat. The constructor must
 * assign numberFormat before addChart, because addChart reaches buildSleepData, which reads it,
 * through createChart and buildChartView.
 */
package com.miletor.medilio.chart;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.miletor.time.DateUtils;
import com.miletor.time.MinuteFormat;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.ui.DataSeries;
import com.miletor.medilio.util.LayoutHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;

@SuppressLint("ViewConstructor")
public class SleepWidget extends GraphWidget {

    /**
     * Formats each column's minutes for the y-axis labels; it is assigned after super() and before
     * addChart, the only order in which buildSleepData can use it.
     */
    private final NumberFormat numberFormat;

    public SleepWidget(BaseActionBarActivity activity, MeasureType measureType, List records) {
        super(activity, measureType, records);
        numberFormat = new MinuteFormat();
        Resources resources = getResources();
        // Takes the latest record's third value as total sleep minutes and truncates it to an int,
        // so 452.8 is shown as 452 minutes.
        float sleepTotal = lastRecord.getValue3();
        primaryValueView.setText(DateUtils.formatMinutes((int) sleepTotal));
        titleView.setText(measureType.getLabel(resources));
        // This card sets no titleInfoView text.
        addChart();
    }

    private ColumnChartData buildSleepData() {
        // Index 3 selects each record's third value, read in minute duration units.
        DataSeries data = LayoutHelper.buildValueMap(dataSource, settings, records, 3, UnitType.Duration_min);
        pointCount = data.values.size();
        float min = data.getMin();
        // minValue is tracked here, but the viewport bottom in buildChartView is fixed at 0 and
        // does not use it.
        if (min < minValue) {
            minValue = min;
        }
        float max = data.getMax();
        if (max > maxValue) {
            maxValue = max;
        }
        List columns = new ArrayList();
        labels = new ArrayList();
        secondaryLabels = new ArrayList();
        SimpleDateFormat dateFormat = new SimpleDateFormat("d.M", Locale.getDefault());
        for (int i = 0; i < data.values.size(); i++) {
            List values = new ArrayList();

            SubcolumnValue value = new SubcolumnValue(data.values.get(i).value, activity.getResources().getColor(R.color.chart_sleep_column));
            // The bar label converts the truncated minutes to a time text through DateUtils.
            value.setLabel(DateUtils.formatTime(activity, DateUtils.fromMinutes((int) data.values.get(i).value)));
            values.add(value);

            String daySleep = numberFormat.format((int) data.values.get(i).value);

            labels.add(new AxisValue(i).setLabel(dateFormat.format(data.values.get(i).date)));
            // Each y-axis label sits at its column's exact height, so every bar top lines up with
            // its own duration text; columns with equal values put their labels at the same
            // height.
            secondaryLabels.add(new AxisValue(data.values.get(i).value).setLabel(daySleep));

            Column column = new Column(values);
            column.setHasLabels(true);
            columns.add(column);
        }

        ColumnChartData columnData = new ColumnChartData(columns);
        columnData.setValueLabelBackgroundAuto(false);

        columnData.setValueLabelsTextColor(activity.getResources().getColor(R.color.chart_value));
        columnData.setValueLabelTextSize(activity.getResources().getInteger(R.integer.chart_value_label));
        return columnData;
    }


    public ColumnChartView buildChartView() {
        ColumnChartData data = new ColumnChartData(buildSleepData());

        Axis axisX = new Axis(labels)
                .setHasLines(true)
                .setInside(true)
                .setHasSeparationLine(false)
                .setTextSize(activity.getResources().getInteger(R.integer.chart_value))
                .setTextColor(activity.getResources().getColor(R.color.chart_axis_x_text))
                .setLineColor(activity.getResources().getColor(R.color.chart_axis_x_line));

        Axis axisY = new Axis(secondaryLabels)
                .setHasLines(true)
                .setInside(true)
                .setHasSeparationLine(false)
                .setMaxLabelChars(5)
                .setTextSize(activity.getResources().getInteger(R.integer.chart_value))
                .setTextColor(activity.getResources().getColor(R.color.chart_axis_y_text))
                .setLineColor(activity.getResources().getColor(R.color.chart_axis_y_line));

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        // A colour int of 0 is fully transparent ARGB, so the value labels get no visible
        // background.
        data.setValueLabelBackgroundColor(0);

        final ColumnChartView chartView = new ColumnChartView(activity);
        chartView.setColumnChartData(data);

        final Viewport topBounds = new Viewport(chartView.getMaximumViewport());
        // The bars start at zero, and the top sits 100 minutes above the longest value; for
        // example, a maximum of 540 gives a range of 0 to 640.
        topBounds.bottom = 0;
        topBounds.top = maxValue + 100;
        chartView.setMaximumViewport(topBounds);
        chartView.setZoomEnabled(true);
        chartView.setScrollEnabled(true);
        chartView.setValueTouchEnabled(false);
        chartView.setCurrentViewport(topBounds);

        // mainBounds is the same object as topBounds; its horizontal span runs from the
        // LayoutHelper overflow to pointCount, one past the last column index.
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
