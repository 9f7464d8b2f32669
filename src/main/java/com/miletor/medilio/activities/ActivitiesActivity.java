/*
 * Shows a searchable list of every physical activity from the activity DAO, with one row
 * preselected, and hands the tapped row's id back to the caller. A caller opens it through launch
 * with a request code and a value that onCreate reads back as the adapter's selected position.
 * Typing in the search field drives a SearchTextWatcher. Tapping a row returns RESULT_OK with the
 * activity id under "RESULT", while the back button closes without a result.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.miletor.medilio.R;

public class ActivitiesActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {
	ListView listView;
	com.miletor.medilio.adapters.ActivityListAdapter adapter;

	public static void launch(BaseActionBarActivity activity, int requestCode, int physicalActivity) {
		Intent intent = new Intent(activity, ActivitiesActivity.class);
		// -1 means no current choice and becomes position 0, so launch(a, 3, -1) opens with the
		// first row selected.
		intent.putExtra("selected", (physicalActivity == -1) ? 0 : physicalActivity);
		activity.startActivityForResult(intent, requestCode);
		// Slides the list in from the right; both ways of leaving play the reverse slide.
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void finishWithTransition() {
		// No setResult call is made on this path, so the caller receives Activity.RESULT_CANCELED.
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Only the back view is handled; clicks from other action bar views are ignored.
	 */
	public void onActionBarEvent(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finishWithTransition();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
		lockOrientation(false);
		setContentView(R.layout.activity_activities);
		applyTypeface(findViewById(R.id.root));

		listView = (ListView) findViewById(R.id.list);
		final EditText editSearch = (EditText) findViewById(R.id.editSearch);

		listView.setOnItemClickListener(this);

		adapter = new com.miletor.medilio.adapters.ActivityListAdapter(this);
		adapter.setItems(AppData.getActivityDao().getAllActivities());

		Intent intent = getIntent();
		// The extra defaults to 0 when the screen is started without it.
		adapter.setSelectedPosition(intent.getIntExtra("selected", 0));

		listView.setAdapter(adapter);

		editSearch.addTextChangedListener(new SearchTextWatcher(this));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent returnIntent = new Intent();
		// The result is the PhysicalActivity's id, read from the adapter at the clicked position,
		// not the position itself.
		returnIntent.putExtra("RESULT", ((com.miletor.medilio.model.PhysicalActivity) adapter.getItem(position)).getId());
		setResult(RESULT_OK, returnIntent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}
}
