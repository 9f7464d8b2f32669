/*
 * Reuses the person list as a picker. It replaces the row click listener set by the parent with
 * PersonsPickerItemClickListener. Any click routed to onClick opens a new-person editor in picker
 * mode. onRestart reloads the persons, and the parent's onResume then runs as usual.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Person;

import java.util.List;

public class PersonsPickerActivity extends PersonsListActivity {

	public static void startPicker(BaseActionBarActivity origin, int requestCode) {
		Intent intent = new Intent(origin, PersonsPickerActivity.class);
		origin.startActivityForResult(intent, requestCode);
		origin.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private final AdapterView.OnItemClickListener itemClickListener = new PersonsPickerItemClickListener(this);
	private PersonPickListener selectionListener;
	
	@Override
	protected void finishWithTransition() {
		// Closes without the slide animation that the other screens play.
		finish();
	}

	public void refreshPersons() {
		List<Person> persons = databaseHelper.getPersonDao().getAll();
		personAdapter.setItems(persons);
	}

	@Override
	public void onClick(View view) {
		// The view is not checked, so any click routed here starts the editor, with fromPicker
		// true.
		PersonEditActivity.start(this, 1, null, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the parent's onCreate, so this listener replaces the one the parent set.
		listView.setOnItemClickListener(itemClickListener);
		selectionListener = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// selectionListener is set to null in onCreate, so this method forwards a pick only if
		// that field has been assigned a listener.
		if (selectionListener != null) {
			Person person = (Person) listView.getItemAtPosition(position);
			selectionListener.onPersonPicked(person);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		refreshPersons();
	}

}
