/*
 * Callback interface for clicks and long clicks on timeline record items.
 */
package com.miletor.medilio.adapters;

import com.miletor.medilio.model.Record;

public interface TimelineListener {
	
	public void onEventClicked(Record item);
	public void onEventLongClicked(Record item);
}
