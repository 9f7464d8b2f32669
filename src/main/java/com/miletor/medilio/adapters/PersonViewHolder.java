/*
 * Caches the name, info, photo, placeholder and address views of one person row.
 */
package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class PersonViewHolder {
	
	public TextView nameView;
	public TextView infoView;
	public ImageView photo;
	public ImageView noPhoto;
	public TextView timeView;
}
