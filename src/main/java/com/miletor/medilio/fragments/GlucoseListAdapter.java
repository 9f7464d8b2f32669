/*
 * Feeds ReadingTable a single glucose column. Each reading's first value is converted from molar
 * to the display unit with one decimal, and the unit name comes from settings.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

class GlucoseListAdapter extends ReadingTable { 
	
	final GlucoseListFragment fragment;
	
	GlucoseListAdapter(GlucoseListFragment fragment, BaseActionBarActivity activity, List<Tracker> items) {
		super(activity, items);
		
		this.fragment = fragment;
	}

	@Override
	protected int getDimensions() {
		return 1;
	}

	@Override
	protected String formatColumnTitle(int dimension) {
		return getResources().getString(R.string.dimension_glucose_sugar);
	}

	@Override
	protected String formatValue(Tracker item) {
		return UnitType.Concentration_molar.formatValue("%.1f", settings, item.getValue1(), GlucoseListFragment.metricType);
	}
	
	@Override
	protected String formatValueAt(Tracker item, int dimension) {
		// With one dimension the index is ignored, so this returns the same text as formatValue.
		return UnitType.Concentration_molar.formatValue("%.1f", settings, item.getValue1(), GlucoseListFragment.metricType);
	}
	
	@Override
	protected String formatUnit(Tracker item) {
		
		// The unit name is chosen from settings, like the value conversion.
		return UnitType.getGlucoseUnitName(settings);
	}
	
	@Override
	protected String formatUnitAt(Tracker item, int dimension) {
		
		return UnitType.getGlucoseUnitName(settings);
	}
	
	
}
