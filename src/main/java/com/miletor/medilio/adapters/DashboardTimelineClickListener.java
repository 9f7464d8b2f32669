/*
 * Click handler bound to one record item. It reports that record to the timeline adapter's
 * listener and does nothing when no listener is set.
 */
package com.miletor.medilio.adapters;

import android.view.View;

import com.miletor.medilio.model.Record;

class DashboardTimelineClickListener implements View.OnClickListener {

	final DashboardTimelineAdapter adapter;
	
	final Record event;
	
	DashboardTimelineClickListener(DashboardTimelineAdapter adapter, Record event) {
		this.adapter = adapter;
		this.event = event;
	}


	@Override
	public void onClick(View v) {
		
		if (adapter.listener!=null) {
			adapter.listener.onEventClicked(event);
		}
	}   
}
