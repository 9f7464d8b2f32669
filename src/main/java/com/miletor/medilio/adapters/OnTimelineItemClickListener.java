/*
 * Receives the Record behind a tapped timeline entry.
 */
package com.miletor.medilio.adapters;

import com.miletor.medilio.model.Record;

public interface OnTimelineItemClickListener {

	public void onItemClick(Record record);

}
