/*
 * Shows a list of timeline records with a calendar footer row, plus an empty-state panel with an
 * add button. onAttach stores the host activity and onCreateView builds the list and adapter.
 * onResume registers for local "data-changed" broadcasts and reloads, and onPause unregisters. The
 * helper classes in this package hold the fragment and call its package-private members: taps open
 * a detail activity, long presses open a delete dialog, and broadcasts or successful deletes call
 * refreshTimeline.
 */
package com.miletor.medilio.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.common.log.Logger;
import com.miletor.styling.ScreenUtils;
import com.miletor.time.DimensionUtil;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.activities.MedicamentActivity;
import com.miletor.medilio.activities.TrackerActivity;
import com.miletor.medilio.activities.VisitActivity;
import com.miletor.medilio.adapters.DashboardTimelineAdapter;
import com.miletor.medilio.adapters.TimelineListener;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.model.Visit;
import com.miletor.medilio.views.DialogHelper;

import java.util.Date;
import java.util.List;

public class TimelineFragment extends Fragment {

	private ListView timelineView;
	
	/**
	 * Read directly by the listener classes in this package.
	 */
	BaseActionBarActivity activity;

	/**
	 * One receiver instance, so the object registered in onResume is the same one unregistered in
	 * onPause.
	 */
	private final BroadcastReceiver dataChangedReceiver = new TimelineReceiver(this);
	
	private final TimelineListener recordListener = new TimelineRecordListener(this);
	
	private DashboardTimelineAdapter adapter;
	
	/**
	 * Taken from the host in onCreateView and used by the record lookups and by
	 * DeleteRecordCallback.
	 */
	MedilioDatabaseHelper repository;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host must be a BaseActionBarActivity, or this cast throws ClassCastException.
		this.activity = (BaseActionBarActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		final View rootView = inflater.inflate(R.layout.fragment_dashboard_timeline, container, false);

		final LinearLayout emptyTimeline = (LinearLayout)rootView.findViewById(R.id.empty_timeline);

		TextView emptyTextView = (TextView)rootView.findViewById(R.id.photoLabel);
		Button addButton = (Button)rootView.findViewById(R.id.btnAddRecord);		
		
		if (ScreenUtils.isLargeScreen(getActivity())) {			
			// on large screens the empty-state label is shown in white
			emptyTextView.setTextColor(this.getActivity().getResources().getColor(android.R.color.white));
			addButton.setBackgroundResource(R.drawable.btn_material_light);
		}

		timelineView = (ListView) rootView.findViewById(R.id.timeline);
		
		// The empty view replaces the list whenever the adapter has no items.
		timelineView.setEmptyView(emptyTimeline);
		// The footer is added before setAdapter, which older ListView versions require.
		timelineView.addFooterView(createCalendarRow());
		
		// Needs activity, so onAttach must already have run.
		repository = activity.getDatabaseHelper();
		
		// The adapter is created here but is filled only by refreshTimeline, first in onResume.
		setupAdapter();
		
		addButton.setOnClickListener(new AddRecordClickListener(this));
		
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(dataChangedReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter("data-changed");
		LocalBroadcastManager.getInstance(activity).registerReceiver(dataChangedReceiver, filter);
		
		// Reloads on every resume, so changes made in a launched activity show when the user
		// returns.
		refreshTimeline();
	}
	
	/**
	 * Creates the footer row that opens the list of daily agendas
	 */
	private View createCalendarRow() {

		LinearLayout calendarContainer = new LinearLayout(activity);
		calendarContainer.setGravity(Gravity.CENTER);
		calendarContainer.setOrientation(LinearLayout.HORIZONTAL);
		calendarContainer.setBackgroundResource(R.drawable.calendar_selector);
		
		calendarContainer.setOnClickListener(new DailyAgendaClickListener(this));		
		
		ImageView calendarIcon = new ImageView(activity);
		calendarIcon.setImageResource(R.drawable.ico_calendar);
		
		TextView calendarLabel = new TextView(activity);
		Resources resources = getResources();
		// The row is 50 dp tall with a 5 dp gap between icon and label, both converted to pixels
		// for this screen.
		int margin = DimensionUtil.dpToPx(resources, 5.0f);
		calendarLabel.setGravity(Gravity.CENTER);
		calendarLabel.setPadding(margin, 0, 0, 0);
		int rowHeight = DimensionUtil.dpToPx(resources, 50.0f);
		calendarLabel.setHeight(rowHeight);
		calendarLabel.setTextColor(resources.getColor(R.color.white));
		calendarLabel.setText(R.string.dashboard_calendar_row);
		
		calendarContainer.addView(calendarIcon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		calendarContainer.addView(calendarLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		return calendarContainer;
	}
	
	final void onRecordClicked(Record e) {
		// Templated records go to the detail flow with their repetition id and scheduled date.
		// Other records open their tracker, visit or medicament directly with 0 and null in those
		// places. Nothing opens when the lookup finds no matching entity.
		if (e.getRecordStatus() == PreparationState.Templated) {
			showRecordDetail(e);
		} else {
			switch (e.getRecordType()) {
			case Tracker:
				Tracker r = repository.getTrackerDao().findByRecordId(e.getId());
				if (r != null) {
					TrackerActivity.start(activity, 6, 0, null, r);
				}
				break;
			case Visit:
				Visit n = repository.getVisitDao().findByRecordId(e.getId());
				if (n != null) {
					VisitActivity.launch(activity, 7, 0, null, null, n);
				}
				break;
			case Medicament:
				Medicament m = repository.getMedicamentDao().findByRecord(e.getId());
				if (m != null) {
					MedicamentActivity.start(activity, 8, m, 0, null);
				}
				break;
			default:
				break;
			}
		}
	}

	private void showRecordDetail(Record record) {
		// Logger.check asserts the precondition; callers reach this only from the templated branch
		// of onRecordClicked.
		Logger.check(record.getRecordStatus() == PreparationState.Templated, "Templated record expected");
		
		switch (record.getRecordType()) {
		case Medicament:				
			openMedicamentRecord(record);
			break;
		case Visit:
			openVisitRecord(record);
			break;
		case Tracker:
			openTrackerRecord(record);
			break;
		default:
			Logger.error("Unknown recordType, cannot show record detail");
		}
	}
	
	private void openVisitRecord(Record info) {
		Logger.check(info.getRecordStatus() == PreparationState.Templated, "Templated record expected");
		
		Visit n = repository.getVisitDao().findByRecordId(info.getId());
		if (n != null) {
			VisitActivity.launch(activity, 4, info.getSchedulerRepetitionId(), null, info.getScheduledDate(), n);
		}
	}
	
	private void openMedicamentRecord(Record info) {
		Logger.check(info.getRecordStatus() == PreparationState.Templated, "Templated record expected");
		
		Medicament m = repository.getMedicamentDao().findByRecord(info.getId());
		if (m != null) {
			int id = info.getSchedulerRepetitionId();
			Date scheduledDate = info.getScheduledDate();
			MedicamentActivity.start(activity, 5, m, id, scheduledDate);
		}
	}
	
	private void openTrackerRecord(Record info) {
		Logger.check(info.getRecordStatus() == PreparationState.Templated, "Templated record expected");
		
		Tracker r = repository.getTrackerDao().findByRecordId(info.getId());
		if (r != null) {
			int id = info.getSchedulerRepetitionId();
			Date scheduledDate = info.getScheduledDate();
			TrackerActivity.start(activity, 3, id, scheduledDate, r);
		}
	}
	
	final void confirmDelete(Record e) {
		DialogHelper.showListDeleteDialog(activity, new DeleteRecordCallback(this, e));
	}
	
	final void refreshTimeline() {
		// Passes 6 as the argument to buildDayList.
		List<Record> items = activity.getDatabaseHelper().getTimelineDao().buildDayList(this.getResources(), 6);
		// Replaces the adapter's items with a freshly built day list on each call.
		adapter.setItems(items);
	}
	
	private void setupAdapter() {
		adapter = new DashboardTimelineAdapter(activity);
		adapter.setListener(recordListener);
		timelineView.setAdapter(adapter);
	}
}
