/*
 * Click handler that opens RecordActivity from the owning TimelineFragment's activity with the
 * fixed arguments 1, false, 0, null and the Dashboard screen.
 */
package com.miletor.medilio.fragments;

import android.view.View;

import com.miletor.medilio.activities.RecordActivity;
import com.miletor.medilio.measure.Screen;

class AddRecordClickListener implements View.OnClickListener {

	final TimelineFragment fragment;
	
	AddRecordClickListener(TimelineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		RecordActivity.start(fragment.activity, 1, false, 0, null, Screen.Dashboard);
	}
}
