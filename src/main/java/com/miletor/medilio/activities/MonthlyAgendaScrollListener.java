/*
 * Extends the monthly agenda list once scrolling stops near either end, adding months after the
 * last rows or before the first ones. Scroll movement itself is ignored.
 */
package com.miletor.medilio.activities;

import android.view.View;
import android.widget.AbsListView;

class MonthlyAgendaScrollListener implements AbsListView.OnScrollListener {	
	final MonthlyAgendaActivity activity;
	private int preloadCount;
	
	MonthlyAgendaScrollListener(MonthlyAgendaActivity activity) {
		this.activity = activity;
		// preloadCount is both how close to an end triggers loading and how many months are added.
		this.preloadCount = 5;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	      if (scrollState == SCROLL_STATE_IDLE) { 	  
	    	  int fp = activity.listView.getFirstVisiblePosition();
	    	  int lp = activity.listView.getLastVisiblePosition();          
	    	  // This runs only when the list is idle. Example: with 20 rows, a last visible
	    	  // position of 15 or more (20 - 5) appends five months.
	    	  if (lp >= activity.listView.getCount() - preloadCount) {
	    		  activity.agendaAdapter.addNextMonths(preloadCount);
	    	  } else if (fp - preloadCount < 0){
	    		  // top keeps the first child's pixel offset so the list position can be restored
	    		  // once previous months are added.
	    		  int top = 0;
	    		  View v = activity.listView.getChildAt(0);
	    		  if (v != null) {
	    			  top = v.getTop(); 
	    		  }
	    		  activity.agendaAdapter.addPreviousMonths(preloadCount);
	    		  // Example: a first visible position of 3 is below 5, so months are prepended and
	    		  // the selection is set to 3 + 1 + 5 = 9 at the saved offset.
	    		  activity.listView.setSelectionFromTop(fp + 1 + preloadCount, top); 
	    	  }      
	      }  
	}
}
