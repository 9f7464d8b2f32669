package com.miletor.medilio.activities;

import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.AppPreferences;

import java.util.List;

/**
 * Screen that holds the trackers of one measure type for its chart and table fragments: the list,
 * its first and latest tracker and their records.
 */
public class BaseListActivity extends BaseActionBarActivity {
	protected MeasureType measureType;
	/**
	 * The latest tracker of the list.
	 */
	protected Tracker latestTracker;
	/**
	 * A raw List, so the element type is not fixed here; callers cast. It and the tracker and
	 * record fields stay null until a subclass fills them.
	 */
	protected List listItems;
	/**
	 * The first tracker of the list.
	 */
	protected Tracker firstTracker;
	/**
	 * The record of firstTracker.
	 */
	protected Record firstRecord;
	/**
	 * The record of latestTracker.
	 */
	protected Record latestRecord;

	/**
	 * Returns the field itself, so callers share the same list.
	 */
	public List getItems() {
		return listItems;
	}

	public Tracker getLatestTracker() {
		return latestTracker;
	}

	public Record getLatestRecord() {
		return latestRecord;
	}

	/**
	 * Same helper as the inherited getter. getAppPreferences returns the same object as
	 * getSessionManager.
	 */
	public MedilioDatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}

	public AppPreferences getAppPreferences() {
		return sessionManager;
	}
}
