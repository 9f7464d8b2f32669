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

import d.a.a.f.b_2;
import d.a.a.f.h;
import d.a.a.f.i;
import d.a.a.f.j;
import d.a.a.f.o;
import d.a.a.j.a_2;

/**
 * Chart of a single glucose series; it builds its points and labels inline instead of using
 * addSeriesPoints.
 */
public class GlucoseChartFragment extends BaseChartFragment {

	private static final MeasureType metricType = MeasureType.Glucose;

	private i buildSeries() {
		
		// Value index 1 in concentration units; this also sets pointCount, which buildChartView
		// reads.
		DataSeries glucoseValues = LayoutHelper.buildValueMap(dataSource, statsHelper, records, 1, UnitType.Concentration_molar);
		
		pointCount = glucoseValues.values.size();
		
		final float minGlucoseValue = glucoseValues.getMin();
		if (minGlucoseValue < minValue)
			minValue = minGlucoseValue;
		
		final float maxGlucoseValue = glucoseValues.getMax();
		if (maxGlucoseValue > maxValue )
			maxValue = maxGlucoseValue;

		final int numValues = 1;
		List<h> lines = new ArrayList<h>();
		axisLabels = new ArrayList<d.a.a.f.c_2>();

		// Day and month labels in the device locale, the same format that addSeriesPoints uses.
		final SimpleDateFormat sdf = new SimpleDateFormat("d.M", Locale.getDefault());
		
		for (int i = 0; i < numValues; ++i) {

			List<j> values = new ArrayList<j>();
			if (i == 0) {
				// Each point's x value is its list index, and its label has the same index, so
				// points and labels stay lined up.
				for (int j = 0; j < glucoseValues.values.size(); ++j) {
					values.add(new d.a.a.f.j(j, glucoseValues.values.get(j).value));
					axisLabels.add(new d.a.a.f.c_2(j).a(sdf.format(glucoseValues.values.get(j).date)));
				}
			}

			h line = new h(values);
			line.d(true);
			line.b(getActivity().getResources().getInteger(R.integer.chart_line_stroke));
			
			if (i == 0) {
				line.a(getActivity().getResources().getColor(R.color.chart_glucose_line_1));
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

		o v = new o(chartView.getMaximumViewport());
		
		// A 10-unit margin around the range, which can be large next to the default range of 1.5
		// to 6.5.
		v.d = minValue - 10;
		v.b = maxValue + 10;
		
		chartView.setMaximumViewport(v);
		chartView.setZoomEnabled(true);
		chartView.setScrollEnabled(true);
		chartView.setValueTouchEnabled(false);
		chartView.setCurrentViewport(v);
		

		v.c = pointCount;
		v.a = LayoutHelper.getOverflow(activity, pointCount);
		// Runs after v.c and v.a are set, so it can change them before the second
		// setCurrentViewport.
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
		super.onAttach(activity);
		// Default limits of 1.5 and 6.5 before conversion; buildSeries only widens them.
		minValue = UnitType.Concentration_molar.toDisplayValue(getStatsHelper(), 1.5f, metricType);
		maxValue = UnitType.Concentration_molar.toDisplayValue(getStatsHelper(), 6.5f, metricType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		Resources res = getResources();

		float currentValue = getLatestRecord().getValue1();

		// The header uses two decimals, while the glucose list uses one.
		valueText.setText(UnitType.Concentration_molar.formatValue("%.2f", getStatsHelper(), currentValue, metricType));

		if (!showingLastMeasurement) {
			titleText.setText(metricType.getLabel(getResources()));
			titleInfoText.setText(EvaluationUtils.glucoseEvaluation(currentValue, res));
		} else {
			titleText.setText(DateUtils.formatRelativeDay(getActivity(), getLatestSummary().getDate()));
			titleInfoText.setText(R.string.last_measurement);
		}

		addChartToLayout();

		return v;
	}
}
