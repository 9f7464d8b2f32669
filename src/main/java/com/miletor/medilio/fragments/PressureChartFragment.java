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

import d.a.a.f.b_2;
import d.a.a.f.h;
import d.a.a.f.i;
import d.a.a.f.j;
import d.a.a.f.o;
import d.a.a.j.a_2;

/**
 * Chart of a single blood-pressure series; the value range starts from defaults set in onAttach
 * and widens to fit the data.
 */
public class PressureChartFragment extends BaseChartFragment {

	private static final MeasureType metricType = MeasureType.BulbarPressure;

	/**
	 * Builds one line from value index 1 and widens minValue/maxValue to cover it, so
	 * buildChartView must call this before it reads those fields.
	 */
	private i buildSeries() {

		DataSeries mainValues = LayoutHelper.buildValueMap(dataSource, statsHelper, records, 1, UnitType.Pressure_mmHg);

		// pointCount is read by buildChartView to size the viewport, so it must be set before that
		// method runs.
		pointCount = mainValues.values.size();

		final float localMinValue = mainValues.getMin();
		// Only widens the range; the defaults from onAttach stay as the floor and ceiling unless
		// the data goes past them.
		if (localMinValue < minValue)
			minValue = localMinValue;

		final float localMaxValue = mainValues.getMax();
		if (localMaxValue > maxValue)
			maxValue = localMaxValue;

		final int numValues = 1;
		List<h> lines = new ArrayList<h>();
		// The labels are rebuilt on each call, so building the chart twice never doubles them.
		axisLabels = new ArrayList<d.a.a.f.c_2>();

		// The loop and the i == 0 checks follow the same layout as the multi-series charts, with
		// only one series here.
		for (int i = 0; i < numValues; ++i) {

			ArrayList<j> values = new ArrayList<j>();
			if (i == 0) {
				addSeriesPoints(mainValues, values, axisLabels);
			} 
			
			h line = new h(values);
			line.d(true);
			line.b(getActivity().getResources().getInteger(R.integer.chart_line_stroke));
			
			if (i == 0) {
				line.a(getActivity().getResources().getColor(R.color.chart_bulbar_line_1));
				line.a(true);
			}

			line.c(false);
			line.b(true);
			
			lines.add(line);
		}

		return new i(lines);
	}

	public d.a.a.j.h buildChartView() {
		final i data = new i(buildSeries());

		b_2 axisX = new b_2(axisLabels)
			.a(true)
			.b(true)
			.c(false)
			.c(getActivity().getResources().getInteger(R.integer.chart_value))
			.a(getActivity().getResources().getColor(R.color.chart_axis_x_text))
			.b(getActivity().getResources().getColor(R.color.chart_axis_x_line));
		
		b_2 axisY = new b_2()
			.a(true)
			.b(true)
			.c(false)
			.c(getActivity().getResources().getInteger(R.integer.chart_value))
			.a(getActivity().getResources().getColor(R.color.chart_axis_y_text))
			.b(getActivity().getResources().getColor(R.color.chart_axis_y_line));
		data.a(axisX);
		data.b(axisY);

		d.a.a.j.h chartView = new d.a.a.j.h(getActivity());
		chartView.setLineChartData(data);

		// The view is set from v before v.c and v.a are changed, so the full range is applied
		// first; the current view is then narrowed to the point count.
		o v = new o(chartView.getMaximumViewport());
		
		// A 10-unit margin on both sides; with the defaults of 5 and 30 the values become -5 and
		// 40.
		v.d = minValue - 10;
		v.b = maxValue + 10;
		
		chartView.setMaximumViewport(v);
		chartView.setZoomEnabled(true);
		chartView.setScrollEnabled(true);
		chartView.setValueTouchEnabled(false);
		chartView.setCurrentViewport(v);
		

		v.c = pointCount;
		// Passes the fragment's own activity field, which BaseChartFragment sets in onAttach.
		v.a = LayoutHelper.getOverflow(activity, pointCount);
		// Called on the point count after v.c and v.a are set, so it can change them before the
		// second setCurrentViewport.
		LayoutHelper.applyMinimumBounds(pointCount, v);

		chartView.setCurrentViewport(v);

		return chartView;
	}
	
	@Override
	public a_2 createChartView() {  
		return buildChartView();
	}

	@Override
	public void onAttach(Activity activity) {
		// Must run first so the base class stores the activity that getStatsHelper reads.
		super.onAttach(activity);
		// Default range limits in display units (5 and 30 mmHg before conversion); buildSeries
		// only widens them.
		minValue = UnitType.Pressure_mmHg.toDisplayValue(getStatsHelper(), 5, metricType);
		maxValue = UnitType.Pressure_mmHg.toDisplayValue(getStatsHelper(), 30, metricType);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		Resources res = getResources();

		// The header shows value 1 of the record from getLatestRecord.
		float currentValue = getLatestRecord().getValue1();

		valueText.setText(UnitType.Pressure_mmHg.formatValue("%.1f", getStatsHelper(), currentValue, metricType));

		// In last-measurement mode the title shows the day of the latest summary instead of the
		// metric name and its evaluation.
		if (!showingLastMeasurement) {
			titleText.setText(metricType.getLabel(getResources()));
			titleInfoText.setText(EvaluationUtils.bulbarPressureEvaluation(currentValue, res));
		} else {
			titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
			titleInfoText.setText(R.string.last_measurement);
		}

		// Runs after the header text is set, because it calls createChartView, which depends on
		// the fields filled in super.onCreateView.
		addChartToLayout();

		return v;
	}
}
