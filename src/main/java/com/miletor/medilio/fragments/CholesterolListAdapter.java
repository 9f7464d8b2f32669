/*
 * Supplies the three-column cholesterol table to ReadingTable. It gives column titles for
 * dimensions 1 to 3 and converts each value from molar to the display unit with one decimal. The
 * unit name comes from settings.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.MeasurementUtils;
import com.miletor.medilio.views.ReadingTable;

import java.util.List;

class CholesterolListAdapter extends ReadingTable { 
	
	final CholesterolListFragment fragment;
	
	CholesterolListAdapter(CholesterolListFragment fragment, BaseActionBarActivity activity, List<Tracker> items) {
		super(activity, items);
		
		this.fragment = fragment;
	}

	@Override
	protected int getDimensions() {
		return 3;
	}

	@Override
	protected String formatColumnTitle(int dimension) {
		String text = null;
		
		// Dimensions are numbered from 1; any number outside 1 to 3 returns null.
		switch (dimension) {
			case 1:
				text = getResources().getString(R.string.dimension_cholesterol_total );
				break;
			case 2:
				text = getResources().getString(R.string.dimension_cholesterol_ldl );
				break;
			case 3:
				text = getResources().getString(R.string.dimension_cholesterol_hdl );
				break;
		}
		
		return text;
	}

	@Override
	protected String formatValue(Tracker item) {
		return UnitType.Concentration_molar.formatValue("%.1f", settings, item.getValue1(), CholesterolListFragment.metricType);
	}
	
	@Override
	protected String formatValueAt(Tracker item, int dimension) {
		
		// Passes the dimension number straight to MeasurementUtils.getValueByIndex, using the same
		// 1 to 3 numbering as the column titles.
		float value = MeasurementUtils.getValueByIndex(item, dimension);
		
		return UnitType.Concentration_molar.formatValue("%.1f", settings, value, CholesterolListFragment.metricType);
	}
	
	@Override
	protected String formatUnit(Tracker item) {
		// The same settings-based unit name is used for every column and row.
		return UnitType.getCholesterolUnitName(settings);
	}
	
	@Override
	protected String formatUnitAt(Tracker item, int dimension) {
		return UnitType.getCholesterolUnitName(settings);
	}
	
	
}
