/*
 * Caches the header, title, picture and record area views of one dashboard timeline row.
 */
package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DashboardTimelineViewHolder {
	
	public LinearLayout header;
	public TextView title;
	public ImageView picture;
	public LinearLayout infoArea;
}
