/*
 * Holds the name view of a spinner row between calls.
 */
package com.miletor.medilio.adapters;

import android.widget.TextView;

class SpinnerViewHolder {
	public TextView nameView;
}
