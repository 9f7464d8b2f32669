/*
 * Builds a column chart with one column per date for one activity measure, after merging the
 * caller's records so that each date appears once. The constructor fills the header views from the
 * newest merged record and then calls addChart(). createChart() hands off to buildChartView(),
 * which calls buildChartData() first. That call sets the shared fields labels, pointCount,
 * minValue and maxValue, which the axes and viewport read afterwards. The y range starts at zero,
 * and the x window is set from the column count.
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
import com.miletor.medilio.util.RecordUtils;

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
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.AbstractChartView;

/**
 * Column chart of one activity series; the records are merged per date in the constructor before the
 * base class sees them.
 */
@SuppressLint("ViewConstructor")
public class ActivityChart extends GraphWidget {

    public ActivityChart(BaseActionBarActivity a, MeasureType t, List r) {
        // The merge runs inside the super call, so every inherited field built from the records,
        // including lastRecord, sees one record per date rather than the raw list.
        super(a, t, RecordUtils.mergeSameDate(a.getDatabaseHelper(), r));

        Resources res = getResources();

        // The headline value is the fourth value of the newest merged record.
        float activityValue = lastRecord.getValue4();
        // The headline text is whole units with no decimals ("%.0f"), so 352.7 is shown as "353".
        primaryValueView.setText(UnitType.Calorie.formatValue("%.0f",getSettings(),activityValue,t));

        titleView.setText(t.getLabel(res));
        titleInfoView.setText(EvaluationUtils.emptyEvaluation(activityValue, res));

        addChart();
    }

    private ColumnChartData buildChartData() {
        // Index 4 picks the fourth value of each record, the same one the headline uses, converted
        // for display as an Activity unit.
        DataSeries activityValues = LayoutHelper.buildValueMap(dataSource, settings, records, 4, UnitType.Activity);
        // pointCount is the number of columns, and buildChartView uses it for the right edge of
        // the x window.
        pointCount = activityValues.values.size();
        float min = activityValues.getMin();
        // minValue and maxValue only widen here and never shrink, so any range the base class set
        // beforehand stays as a floor.
        if (min < minValue) minValue = min;
        float max = activityValues.getMax();
        if (max > maxValue) maxValue = max;

        List<Column> columns = new ArrayList<>();
        // A fresh label list is created on each build, so rebuilding the chart does not append the
        // dates a second time.
        labels = new ArrayList<>();

        // "d.M" gives day and month without padding or year, so 5 March reads "5.3".
        SimpleDateFormat fmt = new SimpleDateFormat("d.M", Locale.getDefault());
        for (int i = 0; i < activityValues.values.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();

            SubcolumnValue value = new SubcolumnValue(activityValues.values.get(i).value, activity.getResources().getColor(R.color.chart_sleep_column));
            // The cast truncates the value instead of rounding it, so a column of 352.7 is
            // labelled "352".
            value.setLabel(String.valueOf((int) activityValues.values.get(i).value));
            values.add(value);
            // The axis label uses the same index i as the column, which keeps each date under its
            // own column.
            labels.add(new AxisValue(i).setLabel(fmt.format(activityValues.values.get(i).date)));

            Column column = new Column(values);
            column.setHasLabels(true);
            columns.add(column);
        }

        ColumnChartData data = new ColumnChartData(columns);
        data.setValueLabelBackgroundAuto(false);
        data.setValueLabelsTextColor(activity.getResources().getColor(R.color.chart_value));
        data.setValueLabelTextSize(activity.getResources().getInteger(R.integer.chart_value_label));
        return data;
    }

    public ColumnChartView buildChartView() {
        // buildChartData() must run before the axes are built, because it is what fills labels and
        // pointCount.
        ColumnChartData data = new ColumnChartData(buildChartData());

        Axis axisX = new Axis(labels).setHasLines(true).setInside(true).setHasSeparationLine(false)
                .setTextSize(activity.getResources().getInteger(R.integer.chart_value))
                .setTextColor(activity.getResources().getColor(R.color.chart_axis_x_text))
                .setLineColor(activity.getResources().getColor(R.color.chart_axis_x_line));
        Axis axisY = new Axis().setHasLines(true).setInside(true).setHasSeparationLine(false).setMaxLabelChars(5)
                .setTextSize(activity.getResources().getInteger(R.integer.chart_value))
                .setTextColor(activity.getResources().getColor(R.color.chart_axis_y_text))
                .setLineColor(activity.getResources().getColor(R.color.chart_axis_y_line));

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        // This fixed colour takes effect because automatic label backgrounds were switched off in
        // buildChartData. An ARGB value of 0 is fully transparent.
        data.setValueLabelBackgroundColor(0);

        ColumnChartView chart = new ColumnChartView(activity);
        chart.setColumnChartData(data);

        Viewport viewport = new Viewport(chart.getMaximumViewport());
        // The bottom is pinned at 0 so columns rise from the axis, and minValue plays no part in
        // this range.
        viewport.bottom = 0;
        // The extra 100 leaves headroom for the value labels above the tallest column. For
        // example, a maxValue of 2400 gives a top of 2500.
        viewport.top = (maxValue+100);
        chart.setMaximumViewport(viewport);
        chart.setZoomEnabled(true);
        chart.setScrollEnabled(true);
        chart.setValueTouchEnabled(false);
        // The x window ends at pointCount. Its left edge and minimum width come from the two
        // LayoutHelper calls that follow.
        viewport.right = pointCount;
        viewport.left = LayoutHelper.getOverflow(activity, pointCount);
        LayoutHelper.applyMinimumBounds(pointCount, viewport);
        chart.setCurrentViewport(viewport);
        return chart;
    }

    /**
     * The chart view is built here, on request, using the records the constructor prepared.
     */
    @Override
    public AbstractChartView createChart() {
        return buildChartView();
    }
}
