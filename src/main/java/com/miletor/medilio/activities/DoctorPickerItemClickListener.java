/*
 * Ends the doctor picker when a row is tapped. The chosen doctor's id goes back to the caller
 * under the RESULT extra with RESULT_OK.
 */
package com.miletor.medilio.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Doctor;

class DoctorPickerItemClickListener implements AdapterView.OnItemClickListener {
	final DoctorPickerActivity activity;
	
	DoctorPickerItemClickListener(DoctorPickerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list's items must be Doctor objects, or this cast throws. The position is read from
		// the activity's listView rather than from the parent argument.
		Doctor item = (Doctor)activity.listView.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("RESULT", item.getId());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
		// Applies the slide animations to this finish instead of the default transition.
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
