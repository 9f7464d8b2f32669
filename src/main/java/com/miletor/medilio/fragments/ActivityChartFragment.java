/*
 * Shows the newest activity value as a calorie reading and draws recent records as a zoomable,
 * scrollable column chart. onCreateView lets the base fragment build the view, fills the header
 * texts and then calls addChartToLayout. createChartView supplies the chart through initHeader.
 * initHeader calls buildColumnData first because that call fills axisLabels, pointCount and the
 * running maxValue, which the axis and viewport code read afterwards.
 */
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
import com.miletor.medilio.ui.DataSeries;
import com.miletor.medilio.util.EvaluationUtils;
import com.miletor.medilio.util.LayoutHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;

public class ActivityChartFragment extends BaseChartFragment {

	/**
	 * The single measure type used for both the title label and the value formatting.
	 */
	private static final MeasureType activityType = MeasureType.Activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		Resources resources = getResources();

		// Fourth value slot of the newest record; the "%.0f" pattern asks formatValue for no
		// decimals.
		float activity = getLatestRecord().getValue4();
		valueText.setText(UnitType.Calorie.formatValue("%.0f",
				getSettings(), activity, activityType));

		// Without a last-measurement view, the title is the measure name and the info line is an
		// evaluation of the value. Otherwise the title is the summary's relative day.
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

	/**
	 * Builds one single-bar column per series point. As side effects it widens minValue and
	 * maxValue, sets pointCount and replaces axisLabels, and initHeader relies on all of these.
	 */
	private ColumnChartData buildColumnData() {
		DataSeries series = LayoutHelper.buildValueMap(dataSource, settings,
				records, 4,
				UnitType.Activity);

		// Compute the min/max values for all data points
		pointCount = series.values.size();
		// The extremes only ever widen: a series max of 800 leaves an existing maxValue of 950
		// unchanged.
		float candidate = series.getMin();
		if (candidate < minValue) {
			minValue = candidate;
		}

		candidate = series.getMax();
		if (candidate > maxValue) {
			maxValue = candidate;
		}

		List<Column> columns = new ArrayList<Column>();
		axisLabels = new ArrayList<AxisValue>();

		// Axis labels show day and month without leading zeros, separated by a dot.
		SimpleDateFormat df = new SimpleDateFormat("d.M", Locale.getDefault());

		List<SubcolumnValue> values;

		for (int i = 0; i < series.values.size(); i++) {
			values = new ArrayList<SubcolumnValue>();
			SubcolumnValue subcolumn = new SubcolumnValue(
					series.values.get(i).value,
					getActivity().getResources().getColor(
							R.color.chart_sleep_column));
			// The label is the value truncated toward zero, so 1234.7 shows as "1234".
			subcolumn.setLabel(String.valueOf((int) series.values.get(i).value));
			values.add(subcolumn);

			// The X position equals the column index i, so label i sits under column i.
			axisLabels.add(new AxisValue(i)
					.setLabel(df.format(series.values.get(i).date)));

			Column column = new Column(values);
			column.setHasLabels(true);

			columns.add(column);
		}

		ColumnChartData columnData = new ColumnChartData(columns);
		// Value labels keep a background, but its colour is not derived automatically from the
		// column.
		columnData.setValueLabelBackgroundAuto(false);
		columnData.setValueLabelBackgroundEnabled(true);
		columnData.setValueLabelsTextColor(getActivity().getResources().getColor(R.color.chart_value));
		columnData.setValueLabelTextSize(getActivity().getResources().getInteger(R.integer.chart_value_label));
		return columnData;
	}

	/**
	 * Public entry reached from createChartView. It reads records and settings through
	 * buildColumnData, so those must already be loaded.
	 */
	public ColumnChartView initHeader() {
		// Generate a column data entry
		ColumnChartData columnData = new ColumnChartData(buildColumnData());

		// Label X axis
		Axis axisX = new Axis(axisLabels).setHasLines(true).setInside(true)
				.setHasSeparationLine(false).setTextSize(getActivity().getResources().getInteger(R.integer.chart_value))
				.setTextColor(getActivity().getResources().getColor(R.color.chart_axis_x_text))
						.setLineColor(getActivity().getResources().getColor(R.color.chart_axis_x_line));

		// Y-axis
		Axis axisY = new Axis().setHasLines(true).setInside(true)
				.setHasSeparationLine(false).setMaxLabelChars(5)
				.setTextSize(getActivity().getResources().getInteger(R.integer.chart_value))
				.setTextColor(getActivity().getResources().getColor(R.color.chart_axis_y_text))
				.setLineColor(getActivity().getResources().getColor(R.color.chart_axis_y_line));

		columnData.setAxisXBottom(axisX);
		columnData.setAxisYLeft(axisY);

		// Initialize chart
		ColumnChartView chartView = new ColumnChartView(
				getActivity());
		chartView.setColumnChartData(columnData);

		Viewport maxViewportTotal = new Viewport(
				chartView.getMaximumViewport());
		maxViewportTotal.bottom = 0.00f;
		// The vertical range is pinned from 0 to maxValue + 100; for example, a tallest column of
		// 2400 gives a top of 2500, leaving headroom above the bars.
		maxViewportTotal.top = maxValue + 100.0f;
		chartView.setMaximumViewport(maxViewportTotal);

		// Set this state as the default
		chartView.setZoomEnabled(true);
		chartView.setScrollEnabled(true);
		chartView.setValueTouchEnabled(false);
		// The full range is applied first. The same viewport object is then narrowed horizontally
		// and applied again.
		chartView.setCurrentViewport(maxViewportTotal);

		// The right edge sits at pointCount and the left edge comes from getOverflow. The window
		// is then passed with the point count to applyMinimumBounds.
		maxViewportTotal.right = pointCount;
		maxViewportTotal.left = LayoutHelper.getOverflow(
				activity, pointCount);
		LayoutHelper.applyMinimumBounds(pointCount,
				maxViewportTotal);

		chartView.setCurrentViewport(maxViewportTotal);
		return chartView;
	}

	@Override
	public AbstractChartView createChartView() {
		return initHeader();
	}
}
