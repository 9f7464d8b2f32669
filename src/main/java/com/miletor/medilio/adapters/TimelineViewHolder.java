/*
 * Holds a timeline row's time label, header, record container and now-marker layout between
 * getView calls.
 */
package com.miletor.medilio.adapters;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TimelineViewHolder {
	public TextView timeView;
	public RelativeLayout headerLayout;
	public LinearLayout infoArea;
	public LinearLayout nowLayout;
}
