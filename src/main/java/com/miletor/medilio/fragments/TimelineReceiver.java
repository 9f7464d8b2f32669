/*
 * Broadcast receiver that reloads the owning timeline whenever a broadcast is delivered.
 * TimelineFragment registers it for "data-changed" while resumed.
 */
package com.miletor.medilio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimelineReceiver extends BroadcastReceiver {
	final TimelineFragment fragment;
	
	TimelineReceiver(TimelineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.fragment.refreshTimeline();
	}
}
