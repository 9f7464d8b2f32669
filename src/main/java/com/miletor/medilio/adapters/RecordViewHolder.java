/*
 * Holds a record row's header, title and check-icon views between getView calls.
 */
package com.miletor.medilio.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class RecordViewHolder {
	public TextView headerView;
	public TextView titleView;
	public ImageView iconView;
}
