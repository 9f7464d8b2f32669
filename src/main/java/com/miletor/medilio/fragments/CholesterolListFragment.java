/*
 * Shows cholesterol readings as a table: createAdapter wraps the list from getGraphList in a
 * CholesterolListAdapter, which reads metricType from here.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

public class CholesterolListFragment extends GraphListFragment {

	static final MeasureType metricType = MeasureType.Cholesterol;

	@Override
	protected ReadingTable createAdapter() {

		List<Tracker> graphs = getGraphList();

		return new CholesterolListAdapter(this, activity, graphs);
	}

}
