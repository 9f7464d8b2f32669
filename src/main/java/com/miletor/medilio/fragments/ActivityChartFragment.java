package com.miletor.medilio.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.ui.DataPoint;
import com.miletor.medilio.ui.DataSeries;
import com.miletor.medilio.util.EvaluationUtils;
import com.miletor.medilio.util.LayoutHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Column chart of activity calories with an axis label per point, formatted as day.month.
 */
public class ActivityChartFragment extends BaseChartFragment {

	private static final MeasureType activityType = MeasureType.Activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		Resources resources = getResources();

		// getLatestRecord must return a record here, or this line throws.
		float activity = getLatestRecord().getValue();
		activityText.setText(UnitType.Calorie.formatValue("%.0f",
				getStatsHelper(), activity, activityType));

		if (!showingLastMeasurement) {
			titleText.setText(activityType.getLabel(getResources()));
			titleInfoText.setText(EvaluationUtils.emptyEvaluation(
					activity, resources));

		} else {
			titleText.setText(DateUtils.formatRelativeDay(getActivity(),
					getLatestSummary().getDate()));
			titleInfoText.setText(R.string.last_measurement);
		}

		addChartToLayout();

		return view;
	}

	private d.a.a.f.f buildColumnData() {
		// The minimum and maximum only widen minValue and maxValue; they never shrink them.
		DataSeries series = LayoutHelper.buildValueMap(dataSource, statsHelper,
				records, 4,
				UnitType.Activity);

		// Compute the min/max values for all data points
		pointCount = series.values.size();
		float candidate = series.getMin();
		if (candidate < minValue) {
			minValue = candidate;
		}

		candidate = series.getMax();
		if (candidate > maxValue) {
			maxValue = candidate;
		}

		List<d.a.a.f.e> columns = new ArrayList<d.a.a.f.e>();
		axisLabels = new ArrayList<d.a.a.f.c_2>();

		SimpleDateFormat df = new SimpleDateFormat("d.M", Locale.getDefault());

		List<d.a.a.f.m> values;

		for (int i = 0; i < series.values.size(); i++) {
			values = new ArrayList<d.a.a.f.m>();
			d.a.a.f.m subcolumn = new d.a.a.f.m(
					((DataPoint) series.values.get(i)).value,
					getActivity().getResources().getColor(
							R.color.chart_sleep_column));
			// The label shows the value truncated to a whole number.
			subcolumn.a(String.valueOf((int) ((DataPoint) series.values.get(i)).value));
			values.add(subcolumn);

			axisLabels.add(new d.a.a.f.c_2(i)
					.a(df.format(((DataPoint) series.values.get(i)).date)));

			d.a.a.f.e column = new d.a.a.f.e(values);
			column.a(true);

			columns.add(column);
		}

		d.a.a.f.f columnData = new d.a.a.f.f(columns);
		columnData.b(false);
		columnData.a(true);
		columnData.a(getActivity().getResources().getColor(R.color.chart_value));
		columnData.b(getActivity().getResources().getInteger(R.integer.chart_value_label));
		return columnData;
	}

	public d.a.a.j.c_2 initHeader() {
		// Generate a column data entry
		d.a.a.f.f columnData = new d.a.a.f.f(buildColumnData());

		// Label X axis
		d.a.a.f.b_2 axisX = new d.a.a.f.b_2(axisLabels).a(true).b(true)
				.c(false).c(getActivity().getResources().getInteger(R.integer.chart_value))
				.a(getActivity().getResources().getColor(R.color.chart_axis_x_text))
						.b(getActivity().getResources().getColor(R.color.chart_axis_x_line));

		// Y-axis
		d.a.a.f.b_2 axisY = new d.a.a.f.b_2().a(true).b(true)
				.c(false).d(5)
				.c(getActivity().getResources().getInteger(R.integer.chart_value))
				.a(getActivity().getResources().getColor(R.color.chart_axis_y_text))
				.b(getActivity().getResources().getColor(R.color.chart_axis_y_line));

		columnData.a(axisX);
		columnData.b(axisY);

		// Initialize chart
		d.a.a.j.c_2 chartView = new d.a.a.j.c_2(
				getActivity());
		chartView.setColumnChartData(columnData);

		d.a.a.f.o maxViewportTotal = new d.a.a.f.o(
				chartView.getMaximumViewport());
		maxViewportTotal.d = 0.00f;
		// 100 extra on top of the highest column leaves room for its value label.
		maxViewportTotal.b = maxValue + 100.0f;
		chartView.setMaximumViewport(maxViewportTotal);

		// Set this state as the default
		chartView.setZoomEnabled(true);
		chartView.setScrollEnabled(true);
		chartView.setValueTouchEnabled(false);
		// This is set once with the full height, then again after width and overflow are applied.
		chartView.setCurrentViewport(maxViewportTotal);

		// The width equals the number of columns, adjusted by the LayoutHelper calls.
		maxViewportTotal.c = pointCount;
		maxViewportTotal.a = LayoutHelper.getOverflow(
				activity, pointCount);
		LayoutHelper.applyMinimumBounds(pointCount,
				maxViewportTotal);

		chartView.setCurrentViewport(maxViewportTotal);
		return chartView;
	}

	@Override
	public d.a.a.j.a_2 createChartView() {
		return initHeader();
	}
}
