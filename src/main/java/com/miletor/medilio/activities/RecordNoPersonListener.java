/*
 * Selection callback for the record screen. Selecting starts person editing, and cancelling does
 * nothing.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

class RecordNoPersonListener implements SelectionListener {
	final RecordActivity activity;	
	RecordNoPersonListener(RecordActivity activity) {
		this.activity = activity;
	}	
	@Override
	public void onSelect() {
		activity.startPersonEdit();
	}
	@Override
	public void onCancel() {
	}
}
