/*
 * Caches the name, remove button and drag handle views of one edit row.
 */
package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class AttachmentEditViewHolder {
	
	public TextView nameView;
	public ImageView removeButton;
	public ImageView dragHandle;
}
