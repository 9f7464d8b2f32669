/*
 * Base for the measurement chart screens. onAttach keeps the host as a BaseListActivity, and
 * onCreateView reads the database helper, preferences and tracker list from it, then builds a
 * vertical root layout with an inflated header at the top. Subclasses call super.onCreateView
 * first, fill the header text views, and finish with addChartToLayout, which asks their
 * createChartView for the chart and adds it under the header. Subclasses seed minValue and
 * maxValue in onAttach and widen them while building series. setExpanded and setLandscape only
 * store flags that are read later.
 */
package com.miletor.medilio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.ui.DataSeries;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.activities.BaseListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.AbstractChartView;

public abstract class BaseChartFragment extends Fragment {

	protected MedilioDatabaseHelper dataSource;
	protected AppPreferences settings;
	protected List<Tracker> records;
	protected TextView valueText;
	protected TextView value2Text;
	protected TextView value3Text;
	protected TextView titleText;
	protected TextView titleInfoText;
	protected ArrayList extraValues;
	/**
	 * Number of points in the series that sets the chart's right viewport edge; subclass
	 * buildSeries writes it.
	 */
	protected int pointCount;
	/**
	 * Running y range. Subclasses overwrite both in onAttach with a default band, and buildSeries
	 * only moves them outward, so the plotted range always includes that band.
	 */
	protected float maxValue = Float.MIN_VALUE;
	protected float minValue = Float.MAX_VALUE;
	protected BaseListActivity activity;
	protected LinearLayout rootLayout; 
	protected ArrayList axisLabels;
	
	protected boolean showingLastMeasurement = false;
 
	/**
	 * Kept apart from headerView, so a value set before the header exists is applied later by
	 * initHeader and addChartToLayout.
	 */
	private boolean headerVisible = true;
	private View headerView;
	
	/**
	 * Needs rootLayout and activity already set, so it runs only from onCreateView after the root
	 * is built. The header is the root's first child, so the chart lands below it.
	 */
	private void initHeader() {

		Resources res = getResources();
		
		int dashPadding = (int) res.getDimension(R.dimen.item_widget_padding);
		rootLayout.setPadding(dashPadding, dashPadding, dashPadding, dashPadding);
		rootLayout.setBackgroundColor(res.getColor(R.color.dashboard_widget_bg));
		
		// With a null parent the XML root's own layout parameters are not kept; addView supplies
		// default ones.
		headerView = getActivity().getLayoutInflater().inflate(R.layout.graph_header, null);

		titleText = (TextView) headerView.findViewById(R.id.txtTitle);
		titleInfoText = (TextView) headerView.findViewById(R.id.txtTitleInfo);
		valueText = (TextView) headerView.findViewById(R.id.txtValue1);
		value2Text = (TextView) headerView.findViewById(R.id.txtValue2);
		value3Text = (TextView) headerView.findViewById(R.id.txtValue3);

		titleText.setTypeface(FontLoader.getLightFont(activity));
		// Only the title and info rows follow headerVisible here; setHeaderVisible later toggles
		// the whole header view.
		titleText.setVisibility(headerVisible ? View.VISIBLE : View.GONE);

		titleInfoText.setVisibility(headerVisible ? View.VISIBLE : View.GONE);

		valueText.setTypeface(FontLoader.getBoldFont(activity));
		value2Text.setTypeface(FontLoader.getBoldFont(activity));
		value3Text.setTypeface(FontLoader.getLightFont(activity));

		rootLayout.addView(headerView);
	}
	
	/**
	 * Turns one series into chart points. The x value is the position j in the series, not the
	 * date. The date goes only into the matching axis label, as day.month without leading zeros,
	 * so 5 March reads "5.3". It appends to the lists it is given rather than replacing them.
	 */
	protected void addSeriesPoints(DataSeries mainValues, List<PointValue> values, ArrayList<AxisValue> axisLabels) {
		
		final SimpleDateFormat sdf = new SimpleDateFormat("d.M", Locale.getDefault());
		
		for (int j = 0; j < mainValues.values.size(); ++j) {
			values.add(new PointValue(j, mainValues.values.get(j).value));
			axisLabels.add(new AxisValue(j).setLabel(sdf.format(mainValues.values.get(j).date)));
		}
	}

	
	public void setHeaderVisible(boolean visible) {
		this.headerVisible = visible;
		// Before onCreateView the header does not exist yet, so only the flag is kept until the
		// header is built.
		if (headerView != null) {
			headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	abstract AbstractChartView createChartView();

	/**
	 * Read only in subclass onCreateView, so it takes effect only when set before the view is
	 * created.
	 */
	public void setLastMeasurement(boolean flag) {
		showingLastMeasurement = flag;
	}

	/**
	 * In landscape the header names the last measurement and its date instead of the type and its
	 * evaluation, which the host's action bar already shows.
	 */
	public void setLandscape(boolean landscape) {
		setLastMeasurement(landscape);
	}

	/**
	 * The header is shown only when the chart is expanded over the whole screen.
	 */
	public void setExpanded(boolean expanded) {
		setHeaderVisible(expanded);
	}

	protected List<Tracker> getRecords() {
		return activity.getItems();
	}

	protected Tracker getLatestRecord() {
		return activity.getLatestTracker();
	}
	
	protected Record getLatestSummary() {
		return activity.getLatestRecord();
	}

	protected MedilioDatabaseHelper getDataSource() {
		return activity.getDatabaseHelper();
	}

	/**
	 * When the host has no preferences object, builds a new one on a new database helper. Needs
	 * onAttach to have run, since activity is read first.
	 */
	protected AppPreferences getSettings() {
		AppPreferences helper = activity.getAppPreferences();
		if (helper == null) {
			helper = new AppPreferences(getActivity(), new MedilioDatabaseHelper(getActivity()));
		}
		
		return helper;
	}

	/**
	 * Must run after onCreateView has built headerView. The chart is appended after the header,
	 * and the header visibility is applied again from the flag.
	 */
	protected void addChartToLayout() {
		AbstractChartView chartView = createChartView();

		chartView.setDrawingCacheEnabled(false);

		if (headerVisible) {
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView.setVisibility(View.GONE);
		}

		rootLayout.addView(chartView);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Any host that is not a BaseListActivity fails here with a ClassCastException.
		this.activity = (BaseListActivity)activity; 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		dataSource = getDataSource();
		settings = getSettings();
		records = getRecords();

		rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setId(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(params); 
		
		initHeader();

		// Draws the root and all its children, the chart included, through a software layer.
		rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		return rootLayout;
	}
}
