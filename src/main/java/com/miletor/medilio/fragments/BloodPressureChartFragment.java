/*
 * Builds the blood pressure header: a combined chart with the pulse as labelled columns and the
 * high and low pressure readings as two cubic lines, plus headline texts taken from the latest
 * record. Each series builder widens the inherited minValue and maxValue. buildPressureSeries also
 * sets pointCount and axisLabels, which initHeader then uses for the x axis and the viewport.
 * onCreateView fills the value and title texts before it adds the chart to the layout.
 */
package com.miletor.medilio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.util.EvaluationUtils;
import com.miletor.medilio.util.LayoutHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.ui.DataSeries;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

public class BloodPressureChartFragment extends BaseChartFragment {
    private static final MeasureType type = MeasureType.BloodPressure;

    private LineChartData buildPressureSeries() {
        // Field indexes 1 and 2 select the high and low readings. These match value1 and value2,
        // which onCreateView uses for the same readings.
        DataSeries bloodHigh = LayoutHelper.buildValueMap(dataSource, settings, records, 1, UnitType.Pressure_mmHg);
        DataSeries bloodLow = LayoutHelper.buildValueMap(dataSource, settings, records, 2, UnitType.Pressure_mmHg);
        // pointCount comes from the high series only. initHeader later uses it as the right edge
        // of the visible window.
        pointCount = bloodHigh.values.size();
        float highMin = bloodHigh.getMin();
        // The bounds are only ever widened. After both builders run, minValue and maxValue span
        // the pressure and pulse values together.
        if (highMin < minValue) {
            minValue = highMin;
        }
        float highMax = bloodHigh.getMax();
        if (highMax > maxValue) {
            maxValue = highMax;
        }
        float lowMin = bloodLow.getMin();
        if (lowMin < minValue) {
            minValue = lowMin;
        }
        float lowMax = bloodLow.getMax();
        if (lowMax > maxValue) {
            maxValue = lowMax;
        }
        List bloodPressureSeries = new ArrayList<>();
        // axisLabels is replaced here. The x axis in initHeader must therefore be built after this
        // method has run.
        axisLabels = new ArrayList();
        // Pass 0 draws the high series and pass 1 draws the low series. They differ only in their
        // data and line colour.
        for (int seriesIndex = 0; seriesIndex < 2; seriesIndex += 1) {
            List pointList = new ArrayList();
            if (seriesIndex == 0) {
                addSeriesPoints(bloodHigh, pointList, axisLabels);
            } else if (seriesIndex == 1) {
                addSeriesPoints(bloodLow, pointList, axisLabels);
            }
            Line line = new Line(pointList);
            line.setCubic(true);
            line.setStrokeWidth(getActivity().getResources().getInteger(R.integer.chart_line_stroke));
            if (seriesIndex == 0) {
                line.setColor(getActivity().getResources().getColor(R.color.chart_blood_line_1));
            } else {
                line.setColor(getActivity().getResources().getColor(R.color.chart_blood_line_2));
            }
            line.setHasLabels(false);
            line.setHasLines(true);
            line.setHasPoints(true);
            bloodPressureSeries.add(line);
        }
        return new LineChartData(bloodPressureSeries);
    }

    private ColumnChartData buildPulseSeries() {
        DataSeries bloodPulse = LayoutHelper.buildValueMap(dataSource, settings, records, 3, UnitType.Pulse_bpm);
        float min = bloodPulse.getMin();
        if (min < minValue) {
            minValue = min;
        }
        float max = bloodPulse.getMax();
        if (max > maxValue) {
            maxValue = max;
        }
        List pulseSeries = new ArrayList<>();
        // Each pulse point becomes its own column holding one subcolumn.
        for (int seriesIndex = 0; seriesIndex < bloodPulse.values.size(); seriesIndex += 1) {
            List pointList = new ArrayList();
            SubcolumnValue subcolumn = new SubcolumnValue(bloodPulse.values.get(seriesIndex).value, activity.getResources().getColor(R.color.dashboard_widget_grid));
            // The label is the pulse truncated by an int cast, so a value of 72.6 is labelled
            // "72".
            subcolumn.setLabel(String.valueOf((int) bloodPulse.values.get(seriesIndex).value));
            pointList.add(subcolumn);
            Column column = new Column(pointList);
            column.setHasLabels(true);
            pulseSeries.add(column);
        }
        ColumnChartData pulseData = new ColumnChartData(pulseSeries);
        // The automatic label background is turned off, and the label text colour and size come
        // from resources.
        pulseData.setValueLabelBackgroundAuto(false);
        pulseData.setValueLabelsTextColor(getActivity().getResources().getColor(R.color.chart_value));
        pulseData.setValueLabelTextSize(getActivity().getResources().getInteger(R.integer.chart_value_label));
        return pulseData;
    }

    public ComboLineColumnChartView initHeader() {
        // Java evaluates the arguments left to right, so buildPulseSeries runs first and
        // buildPressureSeries second. That order means axisLabels and pointCount are set before
        // the axis and viewport below read them.
        ComboLineColumnChartData comboData = new ComboLineColumnChartData(buildPulseSeries(), buildPressureSeries());
        Axis xAxis = new Axis(axisLabels).setHasLines(true).setInside(true).setHasSeparationLine(false).setTextSize(getActivity().getResources().getInteger(R.integer.chart_value)).setTextColor(getActivity().getResources().getColor(R.color.chart_axis_x_text)).setLineColor(getActivity().getResources().getColor(R.color.chart_axis_x_line));
        Axis yAxis = new Axis().setHasLines(true).setInside(true).setHasSeparationLine(false).setTextSize(getActivity().getResources().getInteger(R.integer.chart_value)).setTextColor(getActivity().getResources().getColor(R.color.chart_axis_y_text)).setLineColor(getActivity().getResources().getColor(R.color.chart_axis_y_line));
        comboData.setAxisXBottom(xAxis);
        comboData.setAxisYLeft(yAxis);
        ComboLineColumnChartView chart = new ComboLineColumnChartView(getActivity());
        chart.setComboLineColumnChartData(comboData);
        Viewport viewport = new Viewport(chart.getMaximumViewport());
        // The vertical range is padded by 3 on each side. With a min of 60 and a max of 140 it
        // runs from 57 to 143. The maximum viewport is set before the current one.
        viewport.bottom = minValue - 3.0f;
        viewport.top = maxValue + 3.0f;
        chart.setMaximumViewport(viewport);
        chart.setZoomEnabled(true);
        chart.setScrollEnabled(true);
        chart.setValueTouchEnabled(false);
        chart.setCurrentViewport(viewport);
        // The horizontal window ends at pointCount and starts at the offset from getOverflow.
        // applyMinimumBounds then adjusts it, and the result is applied as the current viewport.
        viewport.right = pointCount;
        viewport.left = LayoutHelper.getOverflow(activity, pointCount);
        LayoutHelper.applyMinimumBounds(pointCount, viewport);
        chart.setCurrentViewport(viewport);
        return chart;
    }

    @Override
    public AbstractChartView createChartView() {
        return initHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The low reading goes to valueText using a " / %.0f" pattern, and the high reading goes
        // to value2Text using " %.0f".
        float bloodLow = getLatestRecord().getValue2();
        valueText.setText(UnitType.Pressure_mmHg.formatValue(" / %.0f", getSettings(), bloodLow, type));
        float bloodHigh = getLatestRecord().getValue1();
        value2Text.setText(UnitType.Pressure_mmHg.formatValue(" %.0f", getSettings(), bloodHigh, type));
        float pulse = getLatestRecord().getValue3();
        // A pulse of 0 or less leaves value3Text unchanged.
        if (pulse > 0.0f) {
            value3Text.setText(UnitType.Pulse_bpm.formatValue("%.0f bpm ", getSettings(), pulse, type));
        }
        // Normally the title shows the measure label and an evaluation of the high and low
        // readings. When showing the last measurement, it shows the relative day of the latest
        // summary instead.
        if (!showingLastMeasurement) {
            titleText.setText(type.getLabel(getResources()));
            titleInfoText.setText(EvaluationUtils.bloodPressureEvaluation(bloodHigh, bloodLow, getResources()));
        } else {
            titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
            titleInfoText.setText(R.string.last_measurement);
        }
        // The chart is added only after all the header texts are set.
        addChartToLayout();
        return v;
    }
}
