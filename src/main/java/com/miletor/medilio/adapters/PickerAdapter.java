/*
 * Shows strings as ListItem rows and marks with an icon every row whose text matches
 * selectedValue, ignoring case. setItems rebuilds the rows and the lists that back them. getFilter
 * hands out a single PickerFilter built with this adapter, which can reach the package-private
 * items, originalItems and lastValue fields.
 */
package com.miletor.medilio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.ui.ListItem;

import java.util.ArrayList;

public class PickerAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	/**
	 * Starts empty, so no row is marked until setSelectedValue; a null value makes
	 * equalsIgnoreCase false for every row.
	 */
	private String selectedValue = "";

	public PickerAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_single_choice);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedValue(String value) {
		this.selectedValue = value;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds items from values using the array index as each ListItem's id, and keeps
	 * originalItems as a separate copy of the full list for PickerFilter.
	 */
	public void setItems(String[] values) {
		clear();
		// Both lists are made on first use and then cleared and refilled, so the same ArrayList
		// objects persist across calls.
		if(items==null)
		items = new ArrayList();
		items.clear();
		for (int i = 0; i < values.length; i++) {
			items.add(new ListItem(i, values[i]));
		}
		// The adapter's rows, items and originalItems are separate lists holding the same ListItem
		// objects.
		addAll(items);
		if(originalItems==null)
		originalItems = new ArrayList();
		originalItems.clear();
		originalItems.addAll(items);
		notifyDataSetChanged();
	}
    ArrayList items;
	@Override
	public Filter getFilter() {
		// Made once and reused on every later call.
		if (filter == null) {
			filter = new PickerFilter(this);
		}
		return filter;
	}

	ArrayList originalItems;
	String lastValue;
	private PickerFilter filter;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PickerViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_picker, parent, false);
			holder = new PickerViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.title);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);

		} else {
			holder = (PickerViewHolder) convertView.getTag();
		}

		String name = ((ListItem) getItem(position)).text;
		holder.label.setText(name);

		// Every row is compared, so with selection "kg" both "KG" and "kg" show the icon.
		if (((ListItem) getItem(position)).getText().equalsIgnoreCase(selectedValue)) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
