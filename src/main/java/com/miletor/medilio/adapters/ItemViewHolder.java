/*
 * Caches the title and icon views of one item row.
 */
package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	
	public TextView title;  
	public ImageView icon;
}
