/*
 * Feeds ReadingTable one bulbar pressure column. Each reading's first value is formatted with one
 * decimal through Pressure_mmHg and settings. The unit label is a fixed mmHg resource string.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

class PressureListAdapter extends ReadingTable { 
	
	final PressureListFragment fragment;
	
	PressureListAdapter(PressureListFragment fragment, BaseActionBarActivity activity, List<Tracker> items) {
		super(activity, items);
		
		this.fragment = fragment;
	}

	@Override
	protected int getDimensions() {
		return 1;
	}

	@Override
	protected String formatColumnTitle(int dimension) {
		return getResources().getString(R.string.dimension_bulbal_pressure);
	}

	@Override
	protected String formatValue(Tracker item) {
		return UnitType.Pressure_mmHg.formatValue("%.1f", settings, item.getValue1(), PressureListFragment.metricType);
	}
	
	@Override
	protected String formatValueAt(Tracker item, int dimension) {
		// There is only one dimension, so the index is ignored and the text equals formatValue's.
		return UnitType.Pressure_mmHg.formatValue("%.1f", settings, item.getValue1(), PressureListFragment.metricType);
	}
	
	@Override
	protected String formatUnit(Tracker item) {
		// Unlike the glucose and cholesterol adapters, the unit label here does not depend on
		// settings.
		return  getResources().getString(R.string.unit_mm_hg);
	}
	
	@Override
	protected String formatUnitAt(Tracker item, int dimension) {
		return  getResources().getString(R.string.unit_mm_hg);
	}
	
	
}
