/*
 * Deletes the time whose list index is the clicked view's tag, then re-sorts the list and rebuilds
 * the rows.
 */
package com.miletor.medilio.views;

import android.view.View;

import java.util.Collections;

class DeleteClickListener implements View.OnClickListener {
	final TimeList owner;
	
	DeleteClickListener(TimeList timeList) {
		owner = timeList;
	}
	
	@Override
	public void onClick(View v) {
		// With an empty list the only row is the placeholder tagged -1, so nothing is removed.
		if(!owner.times.isEmpty()) {
			int position = (Integer) v.getTag();
			owner.times.remove(position);
    		Collections.sort(owner.times, owner.comparator);
    		owner.refresh();
    	}
	}
}
