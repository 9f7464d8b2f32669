/*
 * Draws the bulbar pressure history as one smoothed line chart. onAttach seeds a default y range,
 * and onCreateView fills the base header from the latest tracker. addChartToLayout then calls
 * createChartView, which runs buildSeries to widen the range and set pointCount. Only after that
 * is the viewport computed from those values.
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
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;

public class PressureChartFragment extends BaseChartFragment {

	private static final MeasureType metricType = MeasureType.BulbarPressure;

	private LineChartData buildSeries() {

		// Takes dimension 1 of each tracker, converted through Pressure_mmHg using the settings.
		DataSeries mainValues = LayoutHelper.buildValueMap(dataSource, settings, records, 1, UnitType.Pressure_mmHg);

		pointCount = mainValues.values.size();

		// Only widens the band seeded in onAttach. Shown in mmHg, with 5 to 30 and readings from
		// 12 to 41, minValue stays 5 and maxValue becomes 41, so the chart spans -5 to 51.
		final float localMinValue = mainValues.getMin();
		if (localMinValue < minValue)
			minValue = localMinValue;

		final float localMaxValue = mainValues.getMax();
		if (localMaxValue > maxValue)
			maxValue = localMaxValue;

		final int numValues = 1;
		List<Line> lines = new ArrayList<Line>();
		axisLabels = new ArrayList<AxisValue>();

		// Loops over one series, keeping the same shape as the three-line cholesterol chart.
		for (int i = 0; i < numValues; ++i) {

			ArrayList<PointValue> values = new ArrayList<PointValue>();
			if (i == 0) {
				addSeriesPoints(mainValues, values, axisLabels);
			} 
			
			Line line = new Line(values);
			// Cubic, with points drawn, like the glucose line.
			line.setCubic(true);
			line.setStrokeWidth(getActivity().getResources().getInteger(R.integer.chart_line_stroke));
			
			if (i == 0) {
				line.setColor(getActivity().getResources().getColor(R.color.chart_bulbar_line_1));
				line.setHasPoints(true);
			}

			line.setHasLabels(false);
			line.setHasLines(true);
			
			lines.add(line);
		}

		return new LineChartData(lines);
	}

	/**
	 * Builds the series and adds bottom date labels and a left value axis. Both axes are drawn
	 * inside the plot with grid lines and no separation line.
	 */
	public LineChartView buildChartView() {
		final LineChartData data = new LineChartData(buildSeries());

		Axis axisX = new Axis(axisLabels)
			.setHasLines(true)
			.setInside(true)
			.setHasSeparationLine(false)
			.setTextSize(getActivity().getResources().getInteger(R.integer.chart_value))
			.setTextColor(getActivity().getResources().getColor(R.color.chart_axis_x_text))
			.setLineColor(getActivity().getResources().getColor(R.color.chart_axis_x_line));
		
		Axis axisY = new Axis()
			.setHasLines(true)
			.setInside(true)
			.setHasSeparationLine(false)
			.setTextSize(getActivity().getResources().getInteger(R.integer.chart_value))
			.setTextColor(getActivity().getResources().getColor(R.color.chart_axis_y_text))
			.setLineColor(getActivity().getResources().getColor(R.color.chart_axis_y_line));
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);

		LineChartView chartView = new LineChartView(getActivity());
		chartView.setLineChartData(data);

		// The view is set from v before v.right and v.left are changed, so the full range is applied
		// first; the current view is then narrowed to the point count.
		Viewport v = new Viewport(chartView.getMaximumViewport());
		
		v.bottom = minValue - 10;
		v.top = maxValue + 10;
		
		chartView.setMaximumViewport(v);
		chartView.setZoomEnabled(true);
		chartView.setScrollEnabled(true);
		chartView.setValueTouchEnabled(false);
		chartView.setCurrentViewport(v);
		

		v.right = pointCount;
		v.left = LayoutHelper.getOverflow(activity, pointCount);
		// Called on the point count after v.right and v.left are set, so it can change them before the
		// second setCurrentViewport.
		LayoutHelper.applyMinimumBounds(pointCount, v);

		chartView.setCurrentViewport(v);

		return chartView;
	}
	
	@Override
	public AbstractChartView createChartView() {  
		return buildChartView();
	}

	@Override
	public void onAttach(Activity activity) {
		// Must run first so the base class stores the activity that getSettings reads.
		super.onAttach(activity);
		// Default band of 5 to 30 mmHg, passed through toDisplayValue with settings; it is reset
		// on every attach.
		minValue = UnitType.Pressure_mmHg.toDisplayValue(getSettings(), 5, metricType);
		maxValue = UnitType.Pressure_mmHg.toDisplayValue(getSettings(), 30, metricType);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		Resources res = getResources();

		float currentValue = getLatestRecord().getValue1();

		// The header value has one decimal, the same format as PressureListAdapter.
		valueText.setText(UnitType.Pressure_mmHg.formatValue("%.1f", getSettings(), currentValue, metricType));

		if (!showingLastMeasurement) {
			titleText.setText(metricType.getLabel(getResources()));
			// The evaluation uses only the latest first value.
			titleInfoText.setText(EvaluationUtils.bulbarPressureEvaluation(currentValue, res));
		} else {
			titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
			titleInfoText.setText(R.string.last_measurement);
		}

		// Runs last, so the chart sits under the header.
		addChartToLayout();

		return v;
	}
}
