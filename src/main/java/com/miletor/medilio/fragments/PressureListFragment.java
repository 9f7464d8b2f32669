/*
 * Shows bulbar pressure readings as a table: createAdapter wraps the list from getGraphList in a
 * PressureListAdapter, which reads metricType from here.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

public class PressureListFragment extends GraphListFragment {

	static final MeasureType metricType = MeasureType.BulbarPressure;

	@Override
	protected ReadingTable createAdapter() {

		List<Tracker> graphs = getGraphList();

		return new PressureListAdapter(this, activity, graphs);
	}
}
