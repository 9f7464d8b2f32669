/*
 * Opens the view screen for the doctor tapped in the list, using request code 1, a different code
 * from the 2 used by the add button.
 */
package com.miletor.medilio.activities;

import android.view.View;
import android.widget.AdapterView;

import com.miletor.medilio.model.Doctor;

class DoctorsListItemClickListener implements AdapterView.OnItemClickListener {
	final DoctorsListActivity activity;	
	DoctorsListItemClickListener(DoctorsListActivity activity) {
		this.activity = activity;
	}	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {		
		// Items must be Doctor objects for this cast to succeed. The position indexes the
		// activity's listView directly.
		Doctor item = (Doctor)activity.listView.getItemAtPosition(position);
		DoctorViewActivity.launch(activity, 1, item);
	}
}
