/*
 * Builds the BMI header: a line chart of BMI values beside a flat reference line at 21, plus a
 * headline BMI with its evaluation. buildBmiSeries first passes the records to BmiUtils.fillBmi
 * along with the latest weight and height as of today. It then reads field 3 into a series, widens
 * minValue and maxValue, and sets pointCount and axisLabels. initHeader wraps that data, builds
 * both axes and a viewport padded by 10, and onCreateView sets the texts before adding the chart.
 */
package com.miletor.medilio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.util.BmiUtils;
import com.miletor.medilio.util.EvaluationUtils;
import com.miletor.medilio.util.LayoutHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.ui.DataSeries;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;

public class BmiChartFragment extends BaseChartFragment {
    private static final MeasureType type = MeasureType.BMI;

    private LineChartData buildBmiSeries() {
        float latestWeight = BmiUtils.latestWeight(dataSource, settings.getCurrentPersonId(), DateUtils.today());
        // fillBmi is called on the records before buildValueMap reads index 3, so the series sees
        // whatever fillBmi has written there.
        BmiUtils.fillBmi(records, latestWeight, BmiUtils.latestHeight(dataSource, settings.getCurrentPersonId(), DateUtils.today()));
        DataSeries bmi = LayoutHelper.buildValueMap(dataSource, settings, records, 3, UnitType.None);
        // pointCount later sets the right edge of the visible window in initHeader.
        pointCount = bmi.values.size();
        float min = bmi.getMin();
        // The inherited bounds are only widened, never narrowed.
        if (min < minValue) {
            minValue = min;
        }
        float max = bmi.getMax();
        if (max > maxValue) {
            maxValue = max;
        }
        List series = new ArrayList<>();
        axisLabels = new ArrayList();
        // Pass 0 draws the data series with points. Pass 1 draws the reference line without
        // points.
        for (int seriesIndex = 0; seriesIndex < 2; seriesIndex += 1) {
            List pointList = new ArrayList();
            if (seriesIndex == 0) {
                addSeriesPoints(bmi, pointList, axisLabels);
            } else if (seriesIndex == 1) {
                // constant reference line at a BMI of 21
                for (int valueIndex = 0; valueIndex < bmi.values.size(); valueIndex += 1) {
                    // There is one reference point per BMI point at the same x index. With 4
                    // readings, the line runs from x 0 to 3 at y 21.
                    pointList.add(new PointValue(valueIndex, 21.0f));
                }
            }
            Line line = new Line(pointList);
            line.setCubic(true);
            line.setStrokeWidth(getActivity().getResources().getInteger(R.integer.chart_line_stroke));
            if (seriesIndex == 0) {
                line.setColor(getActivity().getResources().getColor(R.color.chart_bmi_line_1));
                line.setHasPoints(true);
            } else {
                line.setColor(getActivity().getResources().getColor(R.color.chart_bmi_line_ideal));
                line.setHasPoints(false);
            }
            line.setHasLabels(false);
            line.setHasLines(true);
            series.add(line);
        }
        return new LineChartData(series);
    }

    public LineChartView initHeader() {
        // buildBmiSeries must run before the x axis is built, because it replaces axisLabels.
        LineChartData bmiData = new LineChartData(buildBmiSeries());
        Axis xAxis = new Axis(axisLabels).setHasLines(true).setInside(true).setHasSeparationLine(false).setTextSize(getActivity().getResources().getInteger(R.integer.chart_value)).setTextColor(getActivity().getResources().getColor(R.color.chart_axis_x_text)).setLineColor(getActivity().getResources().getColor(R.color.chart_axis_x_line));
        Axis yAxis = new Axis().setHasLines(true).setInside(true).setHasSeparationLine(false).setTextSize(getActivity().getResources().getInteger(R.integer.chart_value)).setTextColor(getActivity().getResources().getColor(R.color.chart_axis_y_text)).setLineColor(getActivity().getResources().getColor(R.color.chart_axis_y_line));
        bmiData.setAxisXBottom(xAxis);
        bmiData.setAxisYLeft(yAxis);
        LineChartView chart = new LineChartView(getActivity());
        chart.setLineChartData(bmiData);
        Viewport viewport = new Viewport(chart.getMaximumViewport());
        // The padding here is 10 rather than 3. A min of 22.5 and a max of 27 give a range of 12.5
        // to 37. Note that the reference value 21 is never fed into minValue or maxValue.
        viewport.bottom = minValue - 10.0f;
        viewport.top = maxValue + 10.0f;
        chart.setMaximumViewport(viewport);
        chart.setZoomEnabled(true);
        chart.setScrollEnabled(true);
        chart.setValueTouchEnabled(false);
        chart.setCurrentViewport(viewport);
        // The horizontal window ends at pointCount and starts at the getOverflow offset, then
        // applyMinimumBounds adjusts it.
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
        float weight = BmiUtils.latestWeight(getDataSource(), getSettings().getCurrentPersonId(), DateUtils.today());
        // The headline BMI is computed from the latest weight and height as of
        // today.
        float bmi = BmiUtils.computeBmi(weight, BmiUtils.latestHeight(getDataSource(), getSettings().getCurrentPersonId(), DateUtils.today()));
        // Shown with one decimal, with no unit conversion.
        valueText.setText(UnitType.None.formatValue("%.1f", getSettings(), bmi, type));
        // Normally the title shows the label and a BMI evaluation. When showing the last
        // measurement, it shows the relative day of the latest summary instead.
        if (!showingLastMeasurement) {
            titleText.setText(type.getLabel(getResources()));
            titleInfoText.setText(EvaluationUtils.bmiEvaluation(bmi, getResources()));
        } else {
            titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
            titleInfoText.setText(R.string.last_measurement);
        }
        addChartToLayout();
        return v;
    }
}
