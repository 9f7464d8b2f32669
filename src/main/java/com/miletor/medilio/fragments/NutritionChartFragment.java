/*
 * Builds a combined nutrition chart: calories (tracker column 1) as labelled bars, and fat, carbs
 * and protein (columns 2 to 4, in grams) as three cubic lines over the same x positions. Both
 * builders widen the shared minValue and maxValue. buildLineData also sets pointCount and
 * axisLabels, which initHeader then reads to size the viewport and label the x axis. onCreateView
 * fills the header texts from the latest record's calories before adding the chart to the layout.
 */
package com.miletor.medilio.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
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
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ComboLineColumnChartView;

public class NutritionChartFragment extends BaseChartFragment {

    /**
     * Used for the header value format and the title label.
     */
    private final static MeasureType measure = MeasureType.Nutrition;

    private LineChartData buildLineData() {
        DataSeries fatSeries = LayoutHelper.buildValueMap(dataSource, settings, records, 2, UnitType.Weight_g);
        DataSeries carbsSeries = LayoutHelper.buildValueMap(dataSource, settings, records, 3, UnitType.Weight_g);
        DataSeries proteinSeries = LayoutHelper.buildValueMap(dataSource, settings, records, 4, UnitType.Weight_g);

        // Only the fat series length sets pointCount, which initHeader uses as the right edge of
        // the viewport.
        pointCount = fatSeries.values.size();

        float gMinValue = fatSeries.getMin();

        // minValue and maxValue only ever widen here, so the final range spans every series built
        // so far plus whatever the fields held before.
        if (gMinValue < minValue) {
            minValue = gMinValue;
        }

        float gMaxValue = fatSeries.getMax();

        if (gMaxValue > maxValue) {
            maxValue = gMaxValue;
        }

        gMinValue = carbsSeries.getMin();

        if (gMinValue < minValue) {
            minValue = gMinValue;
        }

        gMaxValue = carbsSeries.getMax();

        if (gMaxValue > maxValue) {
            maxValue = gMaxValue;
        }

        gMinValue = proteinSeries.getMin();

        if (gMinValue < minValue) {
            minValue = gMinValue;
        }

        gMaxValue = proteinSeries.getMax();

        if (gMaxValue > maxValue) {
            maxValue = gMaxValue;
        }

        List<Line> lines = new ArrayList<>();

        // A fresh list is made on each build, and all three series go through addSeriesPoints with
        // this same list.
        axisLabels = new ArrayList<>();

        // Index 0, 1 and 2 pick fat, carbs and protein, both for the points and for the line
        // colour.
        for (int i = 0; i < 3; i++) {

            ArrayList values = new ArrayList<>();

            if (i == 0) {
                addSeriesPoints(fatSeries, values, axisLabels);
            } else if (i == 1) {
                addSeriesPoints(carbsSeries, values, axisLabels);
            } else if (i == 2) {
                addSeriesPoints(proteinSeries, values, axisLabels);
            }

            Line line = new Line(values);
            line.setStrokeWidth(getActivity().getResources().getInteger(R.integer.chart_line_stroke));
            line.setCubic(true);
            line.setShape(ValueShape.DIAMOND);

            if (i == 0) {
                line.setColor(getActivity().getResources().getColor(R.color.chart_nutrition_line_fat));
            } else if (i == 1) {
                line.setColor(getActivity().getResources().getColor(R.color.chart_nutrition_line_carbs));
            } else if (i == 2) {
                line.setColor(getActivity().getResources().getColor(R.color.chart_nutrition_line_protein));
            }

            line.setHasLabels(false);

            line.setHasLines(true);
            line.setHasPoints(true);

            lines.add(line);
        }

        return new LineChartData(lines);
    }

    private ColumnChartData buildColumnData() {
        // Calories come from tracker column 1 and take part in the same min/max widening as the
        // lines.
        DataSeries caloriesSeries = LayoutHelper.buildValueMap(dataSource, settings, records, 1, UnitType.Calorie);

        float cMinValue = caloriesSeries.getMin();

        if (cMinValue < minValue) {
            minValue = cMinValue;
        }

        float cMaxValue = caloriesSeries.getMax();

        if (cMaxValue > maxValue) {
            maxValue = cMaxValue;
        }

        List<Column> columns = new ArrayList<>();

        // One bar per calorie point, each with a single subcolumn.
        for (int i = 0; i < caloriesSeries.values.size(); i++) {
            List<SubcolumnValue> values = new ArrayList<>();
            SubcolumnValue value0 = new SubcolumnValue(caloriesSeries.values.get(i).value,
                    activity.getResources().getColor(R.color.dashboard_widget_grid));
            // The label truncates the value, e.g. 512.7 shows as "512".
            value0.setLabel(String.valueOf((int) caloriesSeries.values.get(i).value));
            values.add(value0);
            Column column = new Column(values);
            column.setHasLabels(true);
            columns.add(column);
        }

        ColumnChartData columnChartData = new ColumnChartData(columns);
        columnChartData.setValueLabelBackgroundAuto(false);

        columnChartData.setValueLabelBackgroundEnabled(true);
        columnChartData.setValueLabelsTextColor(getActivity().getResources().getColor(R.color.chart_value));
        columnChartData.setValueLabelTextSize(getActivity().getResources().getInteger(R.integer.chart_value_label));

        return columnChartData;
    }


    public ComboLineColumnChartView initHeader() {
        // Arguments run left to right, so buildColumnData runs before buildLineData, and both
        // finish before axisLabels is read for the x axis below.
        ComboLineColumnChartData mChartData = new ComboLineColumnChartData(buildColumnData(), buildLineData());

        Axis mAxisX = new Axis(axisLabels)
                .setHasLines(true)
                .setInside(true)
                .setHasSeparationLine(false)
                .setTextSize(getActivity().getResources().getInteger(R.integer.chart_value))
                .setTextColor(getActivity().getResources().getColor(R.color.chart_axis_x_text))
                .setLineColor(getActivity().getResources().getColor(R.color.chart_axis_x_line));

        // No explicit values are given, unlike the x axis, which takes axisLabels.
        Axis mAxisY = new Axis()
                .setHasLines(true)
                .setInside(true)
                .setHasSeparationLine(false)
                .setTextSize(getActivity().getResources().getInteger(R.integer.chart_value))
                .setTextColor(getActivity().getResources().getColor(R.color.chart_axis_y_text))
                .setLineColor(getActivity().getResources().getColor(R.color.chart_axis_y_line));

        mChartData.setAxisXBottom(mAxisX);
        mChartData.setAxisYLeft(mAxisY);

        ComboLineColumnChartView chartView = new ComboLineColumnChartView(getActivity());
        chartView.setComboLineColumnChartData(mChartData);

        // vertical bounds from the collected min/max values
        Viewport viewport = new Viewport(chartView.getMaximumViewport());
        // Adds headroom of 30 above the highest value; e.g. maxValue 2000 gives top 2030, while
        // the bottom stays at minValue.
        viewport.bottom = NutritionChartFragment.this.minValue;
        viewport.top = NutritionChartFragment.this.maxValue + 30;

        chartView.setMaximumViewport(viewport);
        chartView.setZoomEnabled(true);
        chartView.setScrollEnabled(true);
        chartView.setValueTouchEnabled(false);
        // The same Viewport object is then narrowed horizontally and applied again as the current
        // view.
        chartView.setCurrentViewport(viewport);

        // horizontal range over the data points
        viewport.right = pointCount;
        // The left edge comes from getOverflow and pointCount, then applyMinimumBounds adjusts the
        // viewport for that count.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // valueText, titleText and titleInfoText are used only after the base view is built.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        Resources res = getResources();
        // Column 1 of the latest record, the calories, fills the header value.
        float dataToEvaluate = getLatestRecord().getValue1();

        valueText.setText(UnitType.Calorie.formatValue("%.1f", getSettings(), dataToEvaluate, measure));

        // When showingLastMeasurement is set, the title shows the relative day of the latest
        // summary instead of the measure label and evaluation.
        if (!showingLastMeasurement) {
            titleText.setText(measure.getLabel(getResources()));
            titleInfoText.setText(EvaluationUtils.noopEvaluation(dataToEvaluate, res));
        } else {
            titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
            titleInfoText.setText(R.string.last_measurement);
        }

        // Added last, after the header texts are set.
        addChartToLayout();

        return rootView;
    }
}
