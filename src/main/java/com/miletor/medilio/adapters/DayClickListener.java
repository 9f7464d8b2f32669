/*
 * Click handler shared by all day cells. It marks the clicked cell as selected in the adapter,
 * then reports its day of month to the listener.
 */
package com.miletor.medilio.adapters;

import android.view.View;
import android.widget.TextView;

class DayClickListener implements View.OnClickListener {
	
	final DayInMonthAdapter adapter;
	
	DayClickListener(DayInMonthAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		
		// With no listener set, clicks neither restyle the cell nor change the selection.
		if (adapter.listener!=null) {
			
			// The tag is the Integer day of month set in getView.
			int day = (Integer)v.getTag();
			// Styling comes before the callback, so the listener already sees the adapter's new
			// selection.
			adapter.selectDay((TextView)v);			
			adapter.listener.onDaySelected(day);
		}
	}
}
