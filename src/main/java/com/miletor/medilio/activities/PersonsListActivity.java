/*
 * Lists every stored person with a footer row for adding one, and opens the editor for a tapped
 * person. onResume reloads the persons on each return and sets a next record and date on each one
 * from the built timelines, then hands the list to the adapter. Clicks on the footer's inner
 * layout go to onClick, which opens an empty editor, and row taps go to onItemClick. The fields
 * are protected so a subclass can rewire the list.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.adapters.PersonAdapter;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.PersonWithRecords;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Timeline;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class PersonsListActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected PersonAdapter personAdapter;
	protected ListView listView;
	
	public static void startPersonsList(BaseActionBarActivity origin, int requestCode) {
		Intent intent = new Intent(origin, PersonsListActivity.class);
		// Started for a result with the caller's request code, sliding in from the right.
		origin.startActivityForResult(intent, requestCode);
		origin.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private View createFooterView() {
		// Inflated with no parent, so the layout's root view comes back as is.
		View view = getLayoutInflater().inflate(R.layout.footer_person_add, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ltFooter);
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(getResources().getString(R.string.action_add_person));
		layout.setOnClickListener(this);
		return view;
	}
	
	@Override
	protected void finishWithTransition() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	public void onActionBarEvent(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishWithTransition();
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ltFooter:
			// Request code 1 and a null person open the editor on a new record.
			PersonEditActivity.start(this, 1, null, false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_green);
		lockOrientation(false);
		setContentView(R.layout.activity_persons);
		applyTypeface(findViewById(R.id.root));
		personAdapter = new PersonAdapter(this);
		listView = (ListView) findViewById(R.id.persons);
		listView.setOnItemClickListener(this);
		// The footer is added with isSelectable false, so row taps reach onItemClick only for
		// persons, while the footer's own click listener handles adding.
		listView.addFooterView(createFooterView(), null, false);
		listView.setAdapter(personAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Person person = (Person) listView.getItemAtPosition(position);
		// Request code 2 opens the editor on the tapped, existing person.
		PersonEditActivity.start(this, 2, person, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		List<Person> persons = databaseHelper.getPersonDao().getAll();
		// The day list is built for 9 days. Its timelines are walked in list order below.
		List<Timeline> timelines = databaseHelper.getTimelineDao().buildDayList(getResources(), 9);
		// give each person the first upcoming record found in the timelines
		for (Timeline t : timelines) {
			Vector<PersonWithRecords> pr = t.getPersons();
			for (PersonWithRecords i : pr) {
				Date key = (Date) i.getKey();
				Person person = i.getPerson();
				List<Record> result = i.getRecords();
				for (Person candidate : persons) {
					if (candidate.getId() == person.getId()) {
						// Only the first match in timeline order sets a person's next record and
						// date. Later days never overwrite it. result.get(0) takes the first
						// record of that day.
						if (candidate.getNextRecord() == null) {
							candidate.setNextRecord(result.get(0));
							candidate.setNextDate(key);
							// Stops scanning the persons once the matching id has been handled.
							break;
						}
					}
				}
			}
		}
		personAdapter.setItems(persons);
	}
	
}
