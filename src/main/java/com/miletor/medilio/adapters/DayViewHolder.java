/*
 * Caches the day number and counter views of one day cell.
 */
package com.miletor.medilio.adapters;

import android.view.View;
import android.widget.TextView;

class DayViewHolder {
	
	public TextView dayNumber;
	public View counterView;
}
