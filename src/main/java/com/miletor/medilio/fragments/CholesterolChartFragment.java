/*
 * Draws the cholesterol history as three lines (total, LDL and HDL) on one line chart that share a
 * y range. onAttach seeds the range with a default band. onCreateView fills the base header from
 * the latest tracker, then addChartToLayout calls createChartView. That runs buildSeries, which
 * leaves the widened range and the point count in the base fields. buildChartView then computes
 * the viewport from those fields, so buildSeries must run first.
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
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;

public class CholesterolChartFragment extends BaseChartFragment {

	private static final MeasureType metricType = MeasureType.Cholesterol;

	private LineChartData buildSeries() {

		// 1 = total
		// 2 = LDL
		// 3 = HDL
		DataSeries totalValues = LayoutHelper.buildValueMap(dataSource, settings, records, 1, UnitType.Concentration_molar);
		DataSeries ldlValues = LayoutHelper.buildValueMap(dataSource, settings, records, 2, UnitType.Concentration_molar);
		DataSeries hdlValues = LayoutHelper.buildValueMap(dataSource, settings, records, 3, UnitType.Concentration_molar);

		pointCount = totalValues.values.size();

		// Each of the six checks only widens the seeded range. Example in mmol/L: seeded 1 to 7
		// with an LDL maximum of 8.2 leaves minValue at 1 and moves maxValue to 8.2, so the chart
		// top becomes 18.2.
		final float minTotalValue = totalValues.getMin();
		if (minTotalValue < minValue)
			minValue = minTotalValue;

		final float maxTotalValue = totalValues.getMax();
		if (maxTotalValue > maxValue)
			maxValue = maxTotalValue;

		final float minLDLValue = ldlValues.getMin();
		if (minLDLValue < minValue)
			minValue = minLDLValue;

		final float maxLDLValue = ldlValues.getMax();
		if (maxLDLValue > maxValue)
			maxValue = maxLDLValue;

		final float minHDLValue = hdlValues.getMin();
		if (minHDLValue < minValue)
			minValue = minHDLValue;

		final float maxHDLValue = hdlValues.getMax();
		if (maxHDLValue > maxValue)
			maxValue = maxHDLValue;

		final int numValues = 3;
		List<Line> lines = new ArrayList<Line>();
		axisLabels = new ArrayList<AxisValue>();

		// Index i picks both the series and its style: 0 is total with circles, 1 is LDL and 2 is
		// HDL, both with diamonds. The x values are positions within each series, so the three
		// lines line up by reading order, not by date.
		for (int i = 0; i < numValues; ++i) {

			ArrayList<PointValue> values = new ArrayList<PointValue>();
			if (i == 0) {
				addSeriesPoints(totalValues, values, axisLabels);
			} else if (i == 1) {
				addSeriesPoints(ldlValues, values, axisLabels);
			} else if (i == 2) {
				addSeriesPoints(hdlValues, values, axisLabels);
			}

			Line line = new Line(values);
			// The stroke width comes from an integer resource that all three chart fragments
			// share.
			line.setStrokeWidth(getActivity().getResources().getInteger(R.integer.chart_line_stroke));
			
			if (i == 0) {
				line.setColor(getActivity().getResources().getColor(R.color.chart_cholesterol_line_total));
				line.setShape(ValueShape.CIRCLE);
			} else if (i == 1) {
				line.setColor(getActivity().getResources().getColor(R.color.chart_cholesterol_line_ldl));
				line.setShape(ValueShape.DIAMOND);
			} else if (i == 2) {
				line.setColor(getActivity().getResources().getColor(R.color.chart_cholesterol_line_hdl));
				line.setShape(ValueShape.DIAMOND);
			}
			
			line.setHasLabels(false);
			line.setHasLines(true);

			lines.add(line);
		}

		return new LineChartData(lines);
	}

	/**
	 * Starts from the maximum viewport the chart computed from the data and replaces its bottom
	 * and top with the range padded by 10 display units. It uses that as both the limit and the
	 * current view, then narrows the current view horizontally. Example: a range of 1 to 8.2 gives
	 * a bottom of -9 and a top of 18.2.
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
		

		// v.right is set to the point count taken from the total series.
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
		// Default band of 1 to 7 in molar units, converted to the display unit chosen in settings.
		// It is reset on every attach, so a re-attached fragment starts from this band again.
		minValue = UnitType.Concentration_molar.toDisplayValue(getSettings(), 1f, metricType);
		maxValue = UnitType.Concentration_molar.toDisplayValue(getSettings(), 7f, metricType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Must come first, because it creates valueText, titleText and titleInfoText, which the
		// lines below fill.
		View v = super.onCreateView(inflater, container, savedInstanceState);

		Resources res = getResources();

		// Needs a latest tracker. Its first value drives both the header value and the evaluation.
		float currentValue = getLatestRecord().getValue1();

		valueText.setText(UnitType.Concentration_molar.formatValue("%.1f", getSettings(), currentValue, metricType));

		if (!showingLastMeasurement) {
			titleText.setText(metricType.getLabel(getResources()));
			// Only the first value is passed for evaluation, with zeros for the other two
			// arguments.
			titleInfoText.setText(EvaluationUtils.cholesterolEvaluation(currentValue, 0, 0, res));
		} else {
			titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
			titleInfoText.setText(R.string.last_measurement);
		}

		// Runs last, so the chart is added below the filled header.
		addChartToLayout();

		return v;
	}
}
