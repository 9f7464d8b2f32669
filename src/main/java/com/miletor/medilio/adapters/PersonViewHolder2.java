package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the child views of one item_person row.
 */
class PersonViewHolder2 {
	public TextView nameText;
	public TextView infoText;
	public TextView timeText;
	public ImageView photoImage;
	public ImageView noPhotoImage;

}
