/*
 * Shows the add-yourself guide anchored on the title view of a fixed list row, or logs a warning
 * when that row is not on screen.
 */
package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.common.log.Logger;
import com.miletor.medilio.R;
import com.miletor.medilio.ui.GuideManager;

class RecordScrollToTitleRunnable implements Runnable {	
	final RecordActivity activity;
	RecordScrollToTitleRunnable(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {		  			
	    // Converts list position 2 plus the header count into a child index. Example: one header
	    // with first visible 0 gives child 3, and first visible 3 gives child 0.
	    int position = 2 - (activity.listView.getFirstVisiblePosition() - activity.listView.getHeaderViewsCount());
		// Only rows on screen exist as children, so an index outside 0 to childCount - 1 goes to
		// the warning instead.
		if (position >=0 && position < activity.listView.getChildCount()){
			View view = activity.listView.getChildAt(position).findViewById(R.id.title);						
			GuideManager.showAddYourself(activity, view);
		} else {
			Logger.warn("Unable to get view for desired position (%d), because it's not being displayed on screen.", position);
  		}
	}	
}
