/*
 * Ends the person picker when a row is tapped. The person's id goes back under RESULT with
 * RESULT_OK, the same result shape as the doctor picker.
 */
package com.miletor.medilio.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Person;

class PersonsPickerItemClickListener implements AdapterView.OnItemClickListener {
	final PersonsPickerActivity activity;
	
	PersonsPickerItemClickListener(PersonsPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Items must be Person objects for this cast to succeed.
		Person item = (Person)activity.listView.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("RESULT", item.getId());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
		// Applies the slide animations to this finish instead of the default transition.
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
