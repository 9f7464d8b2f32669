/*
 * Receives the index chosen in the delete dialog and deletes the bound record with the matching
 * scope: 0 deletes this event only, 1 this and future events, and 2 all events.
 */
package com.miletor.medilio.fragments;

import com.miletor.medilio.callbacks.ValueListener;
import com.miletor.medilio.measure.EventScope;
import com.miletor.medilio.model.Record;

class DeleteRecordCallback implements ValueListener {

	final TimelineFragment fragment;
	final Record record;
	
	DeleteRecordCallback(TimelineFragment fragment, Record record) {
		this.fragment = fragment;
		this.record = record;
	}
	
	@Override
	public void onValue(int value) {
		// Other values do nothing, and the timeline reloads only when deleteRecord reports
		// success.
		if (value == 0) {
			// Delete event
			if (fragment.repository.deleteRecord(record, EventScope.ThisEvent)) {
				fragment.refreshTimeline();
			}
		} else if (value == 1) {
			// Delete event and all future events
			if (fragment.repository.deleteRecord(record, EventScope.ThisAndFutureEvent)) {
				fragment.refreshTimeline();
			}
		} else if (value == 2) {
			// Delete event in future and past
			if (fragment.repository.deleteRecord(record, EventScope.AllEvents)) {
				fragment.refreshTimeline();
			}
		}
	}
}
