/*
 * Shows one measurement type's history for the current person as a chart fragment and a table
 * fragment, with an evaluation of the newest entry as the action bar subtitle. start passes the
 * type as its integer value in the "tracker" extra, and onCreate rebuilds the MeasureType from it.
 * onCreate then loads and sorts that person's trackers through loadData, attaches both fragments,
 * and adds a table toggle button only in landscape. loadData fills listItems, firstTracker and
 * latestTracker; the evaluation switch reads latestTracker and getItems returns listItems.
 */
package com.miletor.medilio.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.miletor.common.log.Logger;
import com.miletor.medilio.R;
import com.miletor.medilio.fragments.BaseChartFragment;
import com.miletor.medilio.fragments.GraphListFragment;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.EvaluationUtils;
import com.miletor.medilio.util.MeasurementUtils;

import java.util.List;

public class GraphActivity extends BaseListActivity {
	boolean tableVisible = true;
	BaseChartFragment graphFragment;
	GraphListFragment tableFragment;
	Button tableButton;

	/**
	 * The requestCode comes back to the caller's onActivityResult. The type is sent as its integer
	 * value so that onCreate can rebuild it with MeasureType.fromId.
	 */
	public static void start(BaseActionBarActivity caller, int requestCode,
			MeasureType tracker) {
		Intent i = new Intent(caller, GraphActivity.class);
		i.putExtra("tracker", tracker.getValue());
		caller.startActivityForResult(i, requestCode);
		caller.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Hands this activity to GraphToggleClickListener. onCreate calls this only in landscape, so
	 * in portrait tableButton stays null.
	 */
	private void initTableButton() {
		tableButton = addActionBarButton(R.string.table, true);
		tableButton.setOnClickListener(new GraphToggleClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_green);
		// A missing extra falls back to Unknown, which the assertion below rejects.
		measureType = MeasureType.fromId(getIntent().getIntExtra("tracker",
				MeasureType.Unknown.getValue()));
		Logger.assertTrue(measureType != MeasureType.Unknown, "Tracker type");

		lockOrientation(true);

		int personId = sessionManager.getCurrentPersonId();
		Resources resources = getResources();
		// This one flag sets both chart fragment options and decides whether the table button is
		// added.
		boolean landscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// loadData must run before the switch below, which reads latestTracker for every type but
		// the body measures.
		loadData(personId);
		MeasurementUtils.sortByDate(databaseHelper, listItems);

		setContentView(R.layout.activity_overview);

		// Create the appropriate chart fragment, by tracker type
		graphFragment = measureType.createFragment();
		graphFragment.setLandscape(landscape);
		graphFragment.setExpanded(landscape);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// Each fragment is tagged with its class name and replaces whatever its container already
		// holds, so recreating the activity swaps fragments rather than stacking them.
		transaction.replace(R.id.graph_container, graphFragment,
				graphFragment.getClass().getName());
		transaction.commit();

		// Populate the table fragment
		tableFragment = measureType.createDetailFragment();
		transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.table_container, tableFragment,
				tableFragment.getClass().getName());
		transaction.commit();
		if (landscape) {
			initTableButton();
		}

		setTitleText(measureType.getLabel(resources));
		String momentaryEvaluation = "";
		// Do the evaluation
		switch (measureType) {
		case Weight:
		case Height:
		case BMI: {
			momentaryEvaluation = EvaluationUtils.bmiEvaluationFor(this,
					sessionManager.getCurrentPersonId(), resources);
		}
			break;
		case HeartRate:
		case BloodPressure:
			momentaryEvaluation = EvaluationUtils.bloodPressureEvaluation(latestTracker.getValue1(),
					latestTracker.getValue2(), resources);
			break;
		case Cholesterol:
			// Only value1 is evaluated; the other two cholesterol inputs are passed as 0.
			momentaryEvaluation = EvaluationUtils.cholesterolEvaluation(latestTracker.getValue1(),
					0f, 0f, resources);
			break;
		case Glucose:
			momentaryEvaluation = EvaluationUtils.glucoseEvaluation(latestTracker.getValue1(), resources);
			break;
		case BulbarPressure:
			momentaryEvaluation = EvaluationUtils
					.bulbarPressureEvaluation(latestTracker.getValue1(), resources);
			break;
		case Nutrition:
			momentaryEvaluation = EvaluationUtils
					.noopEvaluation(latestTracker.getValue1(), resources);
			break;
		case Activity:
			momentaryEvaluation = EvaluationUtils
					.emptyEvaluation(latestTracker.getValue4(), resources);
			break;
		case Sleep:
			momentaryEvaluation = EvaluationUtils
					.sleepEvaluation(latestTracker.getValue3(), resources);
			break;
		}
		setSubtitle(momentaryEvaluation);
	}

	/**
	 * Takes the first and last entries of the date-sorted list together with their records. At
	 * least one tracker must exist, because on an empty list get(0) throws
	 * IndexOutOfBoundsException.
	 */
	protected void loadData(int personId) {
		listItems = databaseHelper.getTrackerDao().findByPersonAndType(personId, measureType);

		MeasurementUtils.sortByDate(databaseHelper, listItems);

		firstTracker = (Tracker) listItems.get(0);
		firstRecord = firstTracker.loadRecord(databaseHelper);

		latestTracker = (Tracker) listItems.get(listItems.size() - 1);
		latestRecord = latestTracker.loadRecord(databaseHelper);
	}

	@Override
	protected void finishWithTransition() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public List getItems() {
		return listItems;
	}

	/**
	 * Only the back button is handled, and it reverses the slide used in start.
	 */
	public void onActionBarEvent(View v) {
		if (v.getId() == R.id.back) {
			finishWithTransition();
		}
	}
}
