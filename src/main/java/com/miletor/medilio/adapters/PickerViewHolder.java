package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a picker row's label and check icon.
 */
class PickerViewHolder {
	/**
	 * Plain holder. Both fields are null until assigned.
	 */
	public TextView label;
	public ImageView icon;
}
