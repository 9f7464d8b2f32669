/*
 * Click handler for the timeline's footer row; it launches DailyAgendaActivity from the fragment's
 * activity with the code 2.
 */
package com.miletor.medilio.fragments;

import android.view.View;

import com.miletor.medilio.activities.DailyAgendaActivity;

class DailyAgendaClickListener implements View.OnClickListener {

	final TimelineFragment fragment;
	
	DailyAgendaClickListener(TimelineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		DailyAgendaActivity.launch(fragment.activity, 2);
	}
}
