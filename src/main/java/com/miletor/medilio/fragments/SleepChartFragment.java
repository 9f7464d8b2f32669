/*
 * Builds a sleep-duration bar chart from tracker column 3, in minutes. buildColumnData sets
 * pointCount, widens minValue and maxValue, fills axisLabels with day.month dates and fills
 * extraValues with y positions labelled by MinuteFormat; initHeader then uses these for the axes
 * and viewport. onCreateView fills the header from the latest record's duration, then fixes
 * minValue at 60 and maxValue at 540 before adding the chart.
 */
package com.miletor.medilio.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miletor.time.DateUtils;
import com.miletor.time.MinuteFormat;
import com.miletor.medilio.R;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.ui.DataSeries;
import com.miletor.medilio.util.EvaluationUtils;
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

public class SleepChartFragment extends BaseChartFragment {

    /**
     * Labels the y-axis marks from integer minute counts.
     */
    private final NumberFormat numberFormat;

    public SleepChartFragment() {
        numberFormat = new MinuteFormat();
    }

    private ColumnChartData buildColumnData() {
        // Column 3 holds the duration, read as minutes.
        DataSeries sleepSeries = LayoutHelper.buildValueMap(dataSource, settings, records, 3, UnitType.Duration_min);

        pointCount = sleepSeries.values.size();

        // Only widens the shared range; nothing here narrows it.
        float dMinValue = sleepSeries.getMin();

        if (dMinValue < minValue) {
            minValue = dMinValue;
        }

        float dMaxValue = sleepSeries.getMax();

        if (dMaxValue > maxValue) {
            maxValue = dMaxValue;
        }

        List<Column> columns = new ArrayList<>();

        axisLabels = new ArrayList<>();
        extraValues = new ArrayList<>();

        // Day and month without padding, e.g. 5 March gives "5.3".
        SimpleDateFormat sdf = new SimpleDateFormat("d.M", Locale.getDefault());

        for (int i = 0; i < sleepSeries.values.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            SubcolumnValue value0 = new SubcolumnValue(sleepSeries.values.get(i).value,
                    getActivity().getResources().getColor(R.color.chart_sleep_column));
            // The bar label turns the minute value into a Date and formats it as a time of day.
            value0.setLabel(DateUtils.formatTime(getActivity(), DateUtils.fromMinutes((int) sleepSeries.values.get(i).value)));
            values.add(value0);
            String label = numberFormat.format((int) sleepSeries.values.get(i).value);
            // X labels sit at index i, so bar i lines up with its date.
            axisLabels.add(new AxisValue(i).setLabel(sdf.format(sleepSeries.values.get(i).date)));
            // Y marks sit at each bar's own height rather than at even steps, one mark per bar.
            extraValues.add(new AxisValue(sleepSeries.values.get(i).value).setLabel(label));
            Column column = new Column(values);
            column.setHasLabels(true);
            columns.add(column);
        }

        ColumnChartData columnChartData = new ColumnChartData(columns);
        columnChartData.setValueLabelBackgroundAuto(false);

        columnChartData.setValueLabelsTextColor(getActivity().getResources().getColor(R.color.chart_value));
        columnChartData.setValueLabelTextSize(getActivity().getResources().getInteger(R.integer.chart_value_label));

        return columnChartData;
    }


    public ColumnChartView initHeader() {
        ColumnChartData mChartData = new ColumnChartData(buildColumnData());

        Axis mAxisX = new Axis(axisLabels)
                .setHasLines(true)
                .setInside(true)
                .setHasSeparationLine(false)
                .setTextSize(getActivity().getResources().getInteger(R.integer.chart_value))
                .setTextColor(getActivity().getResources().getColor(R.color.chart_axis_x_text))
                .setLineColor(getActivity().getResources().getColor(R.color.chart_axis_x_line));

        // Uses extraValues so the y axis is marked only where bars end, with labels capped at five
        // characters.
        Axis mAxisY = new Axis(extraValues)
                .setHasLines(true)
                .setInside(true)
                .setHasSeparationLine(false)
                .setMaxLabelChars(5)
                .setTextSize(getActivity().getResources().getInteger(R.integer.chart_value))
                .setTextColor(getActivity().getResources().getColor(R.color.chart_axis_y_text))
                .setLineColor(getActivity().getResources().getColor(R.color.chart_axis_y_line));

        mChartData.setAxisXBottom(mAxisX);
        mChartData.setAxisYLeft(mAxisY);

        // Colour 0 is fully transparent, so value labels have no visible background.
        mChartData.setValueLabelBackgroundColor(0);

        ColumnChartView chartView = new ColumnChartView(getActivity());
        chartView.setColumnChartData(mChartData);

        // vertical bounds from zero up to the largest value
        Viewport viewport = new Viewport(chartView.getMaximumViewport());
        // Bars start from zero, and the top adds 100 above maxValue, e.g. 540 gives 640.
        viewport.bottom = 0;
        viewport.top = SleepChartFragment.this.maxValue + 100;

        chartView.setMaximumViewport(viewport);
        chartView.setZoomEnabled(true);
        chartView.setScrollEnabled(true);
        chartView.setValueTouchEnabled(false);

        // horizontal range over the data points
        viewport.right = pointCount;
        // The left edge comes from getOverflow and pointCount, then applyMinimumBounds adjusts for
        // that count before the viewport becomes current.
        viewport.left = LayoutHelper.getOverflow(activity, pointCount);
        LayoutHelper.applyMinimumBounds(pointCount, viewport);

        chartView.setCurrentViewport(viewport);

        return chartView;
    }


    @Override
    public AbstractChartView createChartView() {
        return initHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Column 3 of the latest record, the duration in minutes, feeds the header value and the
        // sleep evaluation.
        float dataToEvaluate = getLatestRecord().getValue3();

        valueText.setText(DateUtils.formatMinutes((int) dataToEvaluate));

        // With showingLastMeasurement set, the title shows the relative day of the latest summary
        // instead of the label and evaluation.
        if (!showingLastMeasurement) {
            Resources res = getResources();
            titleText.setText(MeasureType.Sleep.getLabel(res));
            titleInfoText.setText(EvaluationUtils.sleepEvaluation(dataToEvaluate, res));
        } else {
            titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
            titleInfoText.setText(R.string.last_measurement);
        }

        // fixed value range for sleep durations, in minutes
        maxValue = 540.0F;
        // These are set before addChartToLayout. Since buildColumnData only widens the range, any
        // build from here on keeps at least 60 to 540; e.g. a longest night of 480 still gives a
        // top of 640.
        minValue = 60.0F;

        // Added last, after the header texts and the fixed range are set.
        addChartToLayout();

        return rootView;
    }
}
