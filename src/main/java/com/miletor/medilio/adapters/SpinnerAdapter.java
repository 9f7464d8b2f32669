/*
 * Spinner adapter over a fixed String array that uses its own layouts for the closed spinner and
 * for the dropdown rows, both showing the string in R.id.name. Count, items and ids come straight
 * from the array, and each id is the row position. The resource passed to the constructor goes
 * only to the ArrayAdapter base and is not used by either view method.
 */
package com.miletor.medilio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miletor.medilio.R;

public class SpinnerAdapter extends ArrayAdapter {

	private String[] items;
	private LayoutInflater inflater;

	public SpinnerAdapter(Context context, int resource, String[] items) {
		super(context, resource, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException for a position outside the array.
	 */
	public String getItemAt(int position) {
		return items[position];
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);
			holder = new SpinnerViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items[position]);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_item, parent, false);
			holder = new SpinnerViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items[position]);
		return convertView;
	}

}
