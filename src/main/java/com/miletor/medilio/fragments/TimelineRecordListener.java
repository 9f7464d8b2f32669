/*
 * Adapter listener that forwards a tap on a timeline record to onRecordClicked and a long press to
 * confirmDelete on the fragment.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.adapters.TimelineListener;
import com.miletor.medilio.model.Record;

class TimelineRecordListener implements TimelineListener {

	final TimelineFragment fragment;
	
	TimelineRecordListener(TimelineFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onEventClicked(Record info) {
		fragment.onRecordClicked(info);
	}

	@Override
	public void onEventLongClicked(Record info) {
		fragment.confirmDelete(info);
	}
	
}
