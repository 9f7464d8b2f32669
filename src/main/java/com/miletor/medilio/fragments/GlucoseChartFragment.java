/*
 * Draws the blood glucose history as one smoothed line chart. onAttach seeds a default y range,
 * and onCreateView fills the base header from the latest tracker. addChartToLayout then calls
 * createChartView, which builds the series and widens the range and point count in the base
 * fields. The viewport is then set from those values.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;

public class GlucoseChartFragment extends BaseChartFragment {

	private static final MeasureType metricType = MeasureType.Glucose;

	private LineChartData buildSeries() {
		
		DataSeries glucoseValues = LayoutHelper.buildValueMap(dataSource, settings, records, 1, UnitType.Concentration_molar);
		
		pointCount = glucoseValues.values.size();
		
		// Only widens the seeded band. With 1.5 to 6.5 and readings between 4.2 and 9.1, minValue
		// stays 1.5 and maxValue becomes 9.1. After the 10-unit padding the visible range is -8.5
		// to 19.1.
		final float minGlucoseValue = glucoseValues.getMin();
		if (minGlucoseValue < minValue)
			minValue = minGlucoseValue;
		
		final float maxGlucoseValue = glucoseValues.getMax();
		if (maxGlucoseValue > maxValue )
			maxValue = maxGlucoseValue;

		final int numValues = 1;
		List<Line> lines = new ArrayList<Line>();
		axisLabels = new ArrayList<AxisValue>();

		// Does the same work as addSeriesPoints, written inline: x is the reading's position, and
		// the label is its date as day.month.
		final SimpleDateFormat sdf = new SimpleDateFormat("d.M", Locale.getDefault());
		
		for (int i = 0; i < numValues; ++i) {

			List<PointValue> values = new ArrayList<PointValue>();
			if (i == 0) {
				for (int j = 0; j < glucoseValues.values.size(); ++j) {
					values.add(new PointValue(j, glucoseValues.values.get(j).value));
					axisLabels.add(new AxisValue(j).setLabel(sdf.format(glucoseValues.values.get(j).date)));
				}
			}

			Line line = new Line(values);
			// Cubic drawing smooths the line between points, while the cholesterol lines stay
			// straight.
			line.setCubic(true);
			line.setStrokeWidth(getActivity().getResources().getInteger(R.integer.chart_line_stroke));
			
			if (i == 0) {
				line.setColor(getActivity().getResources().getColor(R.color.chart_glucose_line_1));
				line.setHasPoints(true);
			}

			line.setHasLabels(false);
			line.setHasLines(true);
			lines.add(line);
		}

		return new LineChartData(lines);
	}

	/**
	 * The viewport is first set to the padded full y range. It is then narrowed to a window that
	 * ends at pointCount, with the left edge from LayoutHelper.getOverflow.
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

		Viewport v = new Viewport(chartView.getMaximumViewport());
		
		v.bottom = minValue - 10;
		v.top = maxValue + 10;
		
		chartView.setMaximumViewport(v);
		chartView.setZoomEnabled(true);
		chartView.setScrollEnabled(true);
		chartView.setValueTouchEnabled(false);
		chartView.setCurrentViewport(v);
		

		// pointCount comes from the single glucose series, so with 12 readings the window's right
		// edge is 12.
		v.right = pointCount;
		v.left = LayoutHelper.getOverflow(activity, pointCount);
		// Runs after v.right and v.left are set, so it can change them before the second
		// setCurrentViewport.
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
		super.onAttach(activity);
		// Default band of 1.5 to 6.5 in molar units, converted to the display unit from settings;
		// it is reset on every attach.
		minValue = UnitType.Concentration_molar.toDisplayValue(getSettings(), 1.5f, metricType);
		maxValue = UnitType.Concentration_molar.toDisplayValue(getSettings(), 6.5f, metricType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must come first, because it creates the header text views filled below.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		Resources res = getResources();

		float currentValue = getLatestRecord().getValue1();

		// The header shows two decimals, where GlucoseListAdapter shows one.
		valueText.setText(UnitType.Concentration_molar.formatValue("%.2f", getSettings(), currentValue, metricType));

		if (!showingLastMeasurement) {
			titleText.setText(metricType.getLabel(getResources()));
			titleInfoText.setText(EvaluationUtils.glucoseEvaluation(currentValue, res));
		} else {
			titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
			titleInfoText.setText(R.string.last_measurement);
		}

		// Runs last, so the chart sits below the header.
		addChartToLayout();

		return v;
	}
}
