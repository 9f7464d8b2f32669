/*
 * Forwards a click on a timeline entry view to the adapter's listener, passing the Record stored
 * as the view's tag. Clicks are ignored while the tag or the listener is missing.
 */
package com.miletor.medilio.adapters;

import android.view.View;

import com.miletor.medilio.model.Record;

class TimelineClickListener implements View.OnClickListener {
		final TimelineAdapter adapter;

		TimelineClickListener(TimelineAdapter timelineAdapter) {
			adapter = timelineAdapter;
		}

		@Override
		public void onClick(View v) {
			if (v.getTag() != null && adapter.listener != null) {
				adapter.listener.onItemClick((Record) v.getTag());
			}
		}
	}
