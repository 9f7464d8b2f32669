/*
 * Builds the dashboard grid of widgets: a tips panel, graph widgets for tracker types found in the
 * last 14 days, and four tiles for BMI, blood pressure, activity and nutrition. onAttach measures
 * the screen and derives pixel sizes, and onCreateView creates the six-column GridLayout.
 * refreshWidgets runs on every resume and clears and rebuilds the grid. Placement depends on
 * screen size and orientation, and a running row index stacks the graphs below the tips or tiles.
 */
package com.miletor.medilio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridLayout;

import com.miletor.styling.ScreenUtils;
import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.chart.GraphWidget;
import com.miletor.medilio.chart.TileWidget;
import com.miletor.medilio.chart.TipsWidget;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.AppPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class WidgetsFragment extends Fragment {
	/**
	 * Set in onAttach from ScreenUtils.isLargeScreen; it selects the margin pattern in addTile.
	 */
	private boolean isTablet;
	BaseActionBarActivity activity;
	private GridLayout grid;

	/**
	 * Pixel sizes computed once in onAttach. Some hold LayoutParams.WRAP_CONTENT (-2), which
	 * survives the float round trip and the int cast back as -2.
	 */
	private float tileHeight;
	private float tileWidth;
	private float fullWidth;
	private float fullHeight;
	private float halfWidth;
	private float halfHeight;
	private boolean isPortrait;

	/**
	 * Tile margin in pixels, read from dailyview_title_padding at the end of onAttach. The size
	 * formulas there use a separate local value read from item_widget_padding.
	 */
	private float margin;

	private final BroadcastReceiver dataChangedReceiver = new WidgetsReceiver(this);
	
	private GridLayout.LayoutParams addTile(int tile, View widgetView, GridLayout.Spec rowSpec, GridLayout.Spec colSpec) {
		// Null widgets are skipped, so callers can pass factory results straight in.
		if (widgetView == null) {
			return null;
		}

		GridLayout.LayoutParams tileParams = new GridLayout.LayoutParams(rowSpec, colSpec);
		if (isTablet) {
			tileParams.setMargins((int) margin, 0, 0, (int) margin);
		} else {
			// On phones the four tiles share one row: outer tiles get a full outer margin and half
			// an inner one, and inner tiles get half on both sides. For example, margin 16 gives
			// tile 1 (16,0,8,16) and tile 2 (8,0,8,16). Any other tile number gets no margins.
			if (tile == 1) {
				tileParams.setMargins((int) margin, 0, (int) margin / 2, (int) margin);
			} else if (tile == 2 || tile == 3) {
				tileParams.setMargins((int) margin / 2, 0, (int) margin / 2, (int) margin);
			} else if (tile == 4) {
				tileParams.setMargins((int) margin / 2, 0, (int) margin, (int) margin);
			}
		}

		tileParams.height = (int) tileHeight;
		tileParams.width = (int) tileWidth;
		grid.addView(widgetView, tileParams);

		return tileParams;
	}

	private GridLayout.LayoutParams addWideTile(View widgetView, GridLayout.Spec rowSpec, GridLayout.Spec colSpec) {
		if (widgetView == null) {
			return null;
		}

		GridLayout.LayoutParams tileParams = new GridLayout.LayoutParams(rowSpec, colSpec);
		// Full margins on both sides. The width is fullWidth, which is WRAP_CONTENT in every
		// branch of onAttach.
		tileParams.setMargins((int) margin, 0, (int) margin, (int) margin);

		tileParams.width = (int) fullWidth;
		tileParams.height = (int) fullHeight;
		grid.addView(widgetView, tileParams);

		return tileParams;
	}

	private GridLayout.LayoutParams addHalfTile(View widgetView, GridLayout.Spec rowSpec, GridLayout.Spec colSpec) {
		// createTipsTile returns null when there are no tips, and the tips panel is then left out.
		if (widgetView == null) {
			return null;
		}
		GridLayout.LayoutParams tileParams = new GridLayout.LayoutParams(rowSpec, colSpec);
		tileParams.setMargins((int) margin, 0, (int) margin, (int) margin);

		tileParams.height = (int) halfHeight;
		tileParams.width = (int) halfWidth;
		grid.addView(widgetView, tileParams);

		return tileParams;
	}

	private TipsWidget createTipsTile(Context context, int personID) {
		// The height passed in is halfHeight, which can be WRAP_CONTENT.
		TipsWidget tipsLayout = new TipsWidget(context, (int) halfHeight);

		boolean hasTips = tipsLayout.addTips(activity, personID);
		if (!hasTips) {
			return null;
		}
		return tipsLayout;
	}

	private TileWidget createBmiTile(Context context) {

		TileWidget bmiLayout = new TileWidget(context, R.drawable.ico_bmi,
				R.string.e_tracker_bmi_short);

		bmiLayout.setOnClickListener(new BmiClickListener(this));

		return bmiLayout;
	}

	private void addTileAt(View widget, int index) {
		// Spans two rows starting at index, across all six columns.
		addWideTile(widget, GridLayout.spec(index, 2), GridLayout.spec(0, 6));
	}

	private TileWidget createBloodPressureTile(Context context) {

		TileWidget bloodPressureLayout = new TileWidget(context,
				R.drawable.ico_pressure, R.string.e_tracker_blood_pressure_short);

		bloodPressureLayout.setOnClickListener(new BloodPressureClickListener(this));

		return bloodPressureLayout;
	}

	private TileWidget createActivityTile(Context context) {

		TileWidget activityTile = new TileWidget(context, R.drawable.ico_activity,
				R.string.e_tracker_activity);

		activityTile.setOnClickListener(new ActivityClickListener(this));

		return activityTile;
	}

	private TileWidget createNutritionTile(Context context) {

		TileWidget nutritionTile = new TileWidget(context, R.drawable.ico_food,
				R.string.e_tracker_nutrition);

		nutritionTile.setOnClickListener(new NutritionClickListener(this));

		return nutritionTile;
	}

	private boolean addMeasureTile(final MeasureType measure,
			final List<Tracker> reminders, int index) {
		// GraphWidget may build no widget, and the row then stays free for the next measure.
		GraphWidget widget = GraphWidget.createWidget(activity, measure, reminders);

		if (widget == null) {
			return false;
		}

		addTileAt(widget, index);

		return true;
	}

	public void refreshWidgets() {

		AppPreferences sessionManager = activity.getSessionManager();
		MedilioDatabaseHelper repository = activity.getDatabaseHelper();

		// Clearing first keeps repeated refreshes from stacking duplicate widgets.
		this.grid.removeAllViews();

		int personId = sessionManager.getCurrentPersonId();

		// The window starts 14 days before today.
		Date before = DateUtils.today();
		before = DateUtils.addDays(before, -14);

		List<Record> summary = repository.getRecordDao().findSince(personId, before);

		List<Tracker> reminders = new ArrayList<Tracker>();

		// Extract measures from this information
		for (int i = 0; i < summary.size(); i++) {
			// Only records with a tracker are kept, and each record costs one tracker lookup.
			Record nextRecord = summary.get(i);
			Tracker nextReminder = repository.getTrackerDao().findByRecordId(nextRecord.getId());
			if (nextReminder != null) {
				reminders.add(nextReminder);
			}
		}

		// Group the trackers by measure type
		Hashtable<MeasureType, Vector<Tracker>> measurements = new Hashtable<MeasureType, Vector<Tracker>>();

		for (Tracker tracker : reminders) {
			MeasureType measure = tracker.getTrackerType();

			// Creates the group on the first tracker of each type and keeps insertion order inside
			// the group.
			if (!measurements.containsKey(measure)) {
				measurements.put(measure, new Vector<Tracker>());

			}
			measurements.get(measure).add(tracker);
		}

		boolean isLargeScreen = ScreenUtils.isLargeScreen(activity);
		
		// 1. Tips - two rows high =============================================================
		if (!isLargeScreen && isPortrait) {
			addHalfTile(createTipsTile(activity, personId), GridLayout.spec(0, 2), GridLayout.spec(0, 6));
		} else {
			addHalfTile(createTipsTile(activity, personId), GridLayout.spec(0, 2), GridLayout.spec(0, isLargeScreen ? 4 : 6));
		}

		// 2. TrackerMeasure Widgets
		int row = 0;

		// On large portrait screens the tiles fill row 2, columns 0 to 3, and row becomes 2. In
		// landscape they form a 2x2 block in columns 4 and 5 beside the tips, and row stays 0.
		if (isLargeScreen) {			
			if (isPortrait) {
				// 2-4. On tablet ...				
				addTile(1, createBmiTile(activity), GridLayout.spec(2, 1),
						GridLayout.spec(0, 1));
				addTile(2, createBloodPressureTile(activity),
						GridLayout.spec(2, 1), GridLayout.spec(1, 1));
				addTile(3, createActivityTile(activity), GridLayout.spec(2, 1),
						GridLayout.spec(2, 1));
				addTile(4, createNutritionTile(activity), GridLayout.spec(2, 1),
						GridLayout.spec(3, 1));
				row = 2;
			} else {
				// 2-4. On tablet ...				
				addTile(1, createBmiTile(activity), GridLayout.spec(0, 1),
						GridLayout.spec(4, 1));
				addTile(2, createBloodPressureTile(activity),
						GridLayout.spec(0, 1), GridLayout.spec(5, 1));
				addTile(3, createActivityTile(activity), GridLayout.spec(1, 1),
						GridLayout.spec(4, 1));
				addTile(4, createNutritionTile(activity), GridLayout.spec(1, 1),
						GridLayout.spec(5, 1));
			}
		}

		// graphs start two rows further down
		row += 2;

		// 3. Graphs - full width, two rows each
		for (MeasureType t : measurements.keySet()) {
			// Graphs start at row 4 on large portrait screens and at row 2 otherwise, following
			// the Hashtable's key order. row advances only when a graph was added, so no empty
			// rows appear.
			if (addMeasureTile(t, measurements.get(t), row)) {
				row += 2;
			}
		}

		// now if on smartphone add the bmi, blood pressure, activity and nutrition tiles				
		if (!isLargeScreen) {
			// Phones place the four tiles in a single row after the graphs, in columns 1 to 4.
			addTile(1, createBmiTile(activity), GridLayout.spec(row, 1),
					GridLayout.spec(1, 1));
			addTile(2, createBloodPressureTile(activity),
					GridLayout.spec(row, 1), GridLayout.spec(2, 1));
			addTile(3, createActivityTile(activity), GridLayout.spec(row, 1),
					GridLayout.spec(3, 1));
			addTile(4, createNutritionTile(activity), GridLayout.spec(row, 1),
					GridLayout.spec(4, 1));
			row++;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Resources resources = activity.getResources();
		// Display size in pixels, for example a width of 1080 on a phone.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		isTablet = ScreenUtils.isLargeScreen(activity);
		
		int margin = resources.getDimensionPixelSize(R.dimen.item_widget_padding);
		
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		} else {
			isPortrait = false;
		}

		if (isTablet) {

			// Tablets split the width into ten units. In portrait, four tiles and five margins
			// share six units: width 1200 and margin 16 give x = 120 and tileWidth = (720 - 80) /
			// 4 = 160.
			float x = (size.x / 10.0f);

			if (isPortrait) {
				tileWidth = (x * 6 - 5 * margin) / 4.0f;
				tileHeight = tileWidth;
	
				fullWidth = LayoutParams.WRAP_CONTENT;
				fullHeight = tileHeight * 2;
	
				halfWidth = LayoutParams.WRAP_CONTENT;
				halfHeight = LayoutParams.WRAP_CONTENT;
			} else {
				// Landscape tablet tiles are one unit minus 1.5 margins wide. The tips panel is
				// four units wide and two tiles plus one margin tall.
				tileWidth = x - margin * 1.5f;
				tileHeight = tileWidth;
	
				fullWidth = LayoutParams.WRAP_CONTENT;
				fullHeight = tileHeight * 2;
	
				halfWidth = x * 4 - margin * 2;
				halfHeight = margin + tileWidth * 2;
			}
		} else { // smartphone
			// Phones split the width into four units; 1080 px and margin 16 give tileWidth = 270 -
			// 24 = 246 and halfWidth = 1080 - 32 = 1048.
			float x = (size.x / 4.0f);

			if (isPortrait) {
				tileWidth = x - margin * 1.5f;
				tileHeight = tileWidth;
	
				fullWidth = LayoutParams.WRAP_CONTENT;
				fullHeight = tileHeight * 2;
	
				halfWidth = x * 4 - margin * 2;
				halfHeight = LayoutParams.WRAP_CONTENT;
			} else {
				tileWidth = x - margin * 1.5f;
				tileHeight = tileWidth;
	
				fullWidth = LayoutParams.WRAP_CONTENT;
				fullHeight = tileHeight * 2;
	
				halfWidth = x * 4 - margin * 2;
				// Landscape phones give the tips panel an explicit height of two tiles plus two
				// margins.
				halfHeight = margin * 2 + tileWidth * 2;
			}
		}
		
		
		this.margin =  getResources().getDimensionPixelSize(
				R.dimen.dailyview_title_padding);
		// The host must be a BaseActionBarActivity, or this cast throws ClassCastException.
		this.activity = (BaseActionBarActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_dashboard_widgets,
				container, false);

		grid = (GridLayout) rootView.findViewById(R.id.widgets);
		// Six columns; every spec used in refreshWidgets fits within columns 0 to 5.
		grid.setColumnCount(6);
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();

		LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(activity);
		mgr.unregisterReceiver(dataChangedReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Registered only while resumed and removed in onPause; the grid is rebuilt on each
		// resume.
		IntentFilter filter = new IntentFilter("data-changed");
		LocalBroadcastManager.getInstance(activity).registerReceiver(dataChangedReceiver, filter);

		refreshWidgets();
	}
}
