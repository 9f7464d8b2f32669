/*
 * Long-click handler bound to one record item. It reports that record to the timeline adapter's
 * listener when one is set.
 */
package com.miletor.medilio.adapters;

import android.view.View;

import com.miletor.medilio.model.Record;

class TimelineLongClickListener implements View.OnLongClickListener {

	final DashboardTimelineAdapter adapter;
	
	final Record event;
	
	TimelineLongClickListener(DashboardTimelineAdapter adapter, Record event) {
		this.adapter = adapter;
		this.event = event;
	}

	@Override
	public boolean onLongClick(View v) {
		
		if (adapter.listener!=null) {
			adapter.listener.onEventLongClicked(event);
		}
		
		// Returning false reports the long click as not consumed, even after the listener has
		// handled it.
		return false;
	}

}
