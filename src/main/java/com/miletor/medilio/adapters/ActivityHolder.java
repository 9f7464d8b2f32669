package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for an activity row's label and icon.
 */
class ActivityHolder {
	public TextView label;
	public ImageView icon;
}
