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

/**
 * Chart for sleep records: one column per record, with durations in minutes taken from value slot
 * 3.
 */
public class SleepChartFragment extends BaseChartFragment {

    private final NumberFormat numberFormat;

    public SleepChartFragment() {
        numberFormat = new MinuteFormat();
    }

    private d.a.a.f.f buildColumnData() {
        DataSeries sleepSeries = LayoutHelper.buildValueMap(dataSource, statsHelper, records, 3, UnitType.Duration_min);

        pointCount = sleepSeries.values.size();

        float dMinValue = sleepSeries.getMin();

        if (dMinValue < minValue) {
            minValue = dMinValue;
        }

        float dMaxValue = sleepSeries.getMax();

        if (dMaxValue > maxValue) {
            maxValue = dMaxValue;
        }

        List<d.a.a.f.e> columns = new ArrayList<>();

        axisLabels = new ArrayList<>();
        extraValues = new ArrayList<>();

        // The date labels use the "d.M" pattern, which gives day then month with no leading zeros,
        // for example "7.3".
        SimpleDateFormat sdf = new SimpleDateFormat("d.M", Locale.getDefault());

        for (int i = 0; i < sleepSeries.values.size(); i++) {
            List<d.a.a.f.m> values = new ArrayList<>();
            d.a.a.f.m value0 = new d.a.a.f.m(sleepSeries.values.get(i).value,
                    getActivity().getResources().getColor(R.color.chart_sleep_column));
            // The column label reads the minute count as a time of day through fromMinutes, while
            // the y-axis labels below use MinuteFormat.
            value0.a(DateUtils.formatTime(getActivity(), DateUtils.fromMinutes((int) sleepSeries.values.get(i).value)));
            values.add(value0);
            String label = numberFormat.format((int) sleepSeries.values.get(i).value);
            // X-axis labels are placed at the column index, so label i sits under column i.
            axisLabels.add(new d.a.a.f.c_2(i).a(sdf.format(sleepSeries.values.get(i).date)));
            // Each y-axis label is placed at the value of its own record, so the axis only shows
            // labels at values that actually occur.
            extraValues.add(new d.a.a.f.c_2(sleepSeries.values.get(i).value).a(label));
            d.a.a.f.e column = new d.a.a.f.e(values);
            column.a(true);
            columns.add(column);
        }

        d.a.a.f.f columnChartData = new d.a.a.f.f(columns);
        columnChartData.b(false);

        columnChartData.a(getActivity().getResources().getColor(R.color.chart_value));
        columnChartData.b(getActivity().getResources().getInteger(R.integer.chart_value_label));

        return columnChartData;
    }


    public d.a.a.j.c_2 initHeader() {
        d.a.a.f.f mChartData = new d.a.a.f.f(buildColumnData());

        d.a.a.f.b_2 mAxisX = new d.a.a.f.b_2(axisLabels)
                .a(true)
                .b(true)
                .c(false)
                .c(getActivity().getResources().getInteger(R.integer.chart_value))
                .a(getActivity().getResources().getColor(R.color.chart_axis_x_text))
                .b(getActivity().getResources().getColor(R.color.chart_axis_x_line));

        d.a.a.f.b_2 mAxisY = new d.a.a.f.b_2(extraValues)
                .a(true)
                .b(true)
                .c(false)
                .d(5)
                .c(getActivity().getResources().getInteger(R.integer.chart_value))
                .a(getActivity().getResources().getColor(R.color.chart_axis_y_text))
                .b(getActivity().getResources().getColor(R.color.chart_axis_y_line));

        mChartData.a(mAxisX);
        mChartData.b(mAxisY);

        mChartData.c(0);

        d.a.a.j.c_2 chartView = new d.a.a.j.c_2(getActivity());
        chartView.setColumnChartData(mChartData);

        // vertical bounds from zero up to the largest value
        d.a.a.f.o viewport = new d.a.a.f.o(chartView.getMaximumViewport());
        viewport.d = 0;
        // The bottom bound is fixed at zero so the columns always start from the baseline, with
        // 100 minutes of headroom above the largest value.
        viewport.b = SleepChartFragment.this.maxValue + 100;

        chartView.setMaximumViewport(viewport);
        chartView.setZoomEnabled(true);
        chartView.setScrollEnabled(true);
        chartView.setValueTouchEnabled(false);

        // horizontal range over the data points
        viewport.c = pointCount;
        viewport.a = LayoutHelper.getOverflow(activity, pointCount);
        LayoutHelper.applyMinimumBounds(pointCount, viewport);

        chartView.setCurrentViewport(viewport);

        return chartView;
    }


    @Override
    public d.a.a.j.a_2 createChartView() {
        return initHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The header value is the latest record's duration from slot 3, shown as formatted
        // minutes.
        float dataToEvaluate = getLatestRecord().getValue3();

        valueText.setText(DateUtils.formatMinutes((int) dataToEvaluate));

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
        minValue = 60.0F;

        addChartToLayout();

        return rootView;
    }
}
