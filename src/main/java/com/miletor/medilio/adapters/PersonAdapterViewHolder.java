/*
 * Holds one person row's views, kept in the row's tag so PersonAdapter looks them up once.
 */
package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class PersonAdapterViewHolder {
	public TextView nameText;
	public TextView infoText;
	public TextView timeText;
	public ImageView photoImage;
	public ImageView noPhotoImage;

}
