/*
 * Shows PhysicalActivity items sorted by NameComparator and draws a check icon on the item whose
 * id equals the selected value. setItems rewrites each item's pos, display name and simplified
 * search form before sorting. It then loads the sorted copy into the adapter and into allItems,
 * which keeps the full unfiltered list. Filtering goes to a single ItemNameFilter that is created
 * on first use.
 */
package com.miletor.medilio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.medilio.util.StringUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.model.PhysicalActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityListAdapter extends ArrayAdapter {

	String filterText;
	ArrayList filteredItems;
	ArrayList allItems;

	private int selectedPosition;
	private BaseActionBarActivity activity;
	private LayoutInflater inflater;
	private ItemNameFilter filter;

	public ActivityListAdapter(BaseActionBarActivity activity) {
		super(activity, android.R.layout.simple_list_item_single_choice);
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * getView compares this value with each item's id, not with a row index, so it must be an
	 * activity id.
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void setItems(List items) {
		clear();

		// Create a duplicate copy of the original array list
		// and sort it.
		if (filteredItems == null) {
			filteredItems = new ArrayList();
		}
		filteredItems.clear();

		// pos keeps the item's index in the incoming list and is not changed by the later sort.
		// name is replaced by the formatted name for the current session, and the simplified form
		// is derived from that new name.
		for (int i = 0; i < items.size(); i++) {
			((PhysicalActivity) items.get(i)).pos = i;
			((PhysicalActivity) items.get(i)).name = ((PhysicalActivity) items.get(i)).getFormattedName(activity.getSessionManager());
			((PhysicalActivity) items.get(i)).setSimplified(StringUtils.normalize(((PhysicalActivity) items.get(i)).name));
		}

		filteredItems.addAll(items);
		// filteredItems and allItems are cleared and refilled rather than replaced, so code that
		// holds these list references sees the new sorted contents.
		Collections.sort(filteredItems, new NameComparator(this));
		// sort ended
		addAll(filteredItems);
		if (allItems == null) {
			allItems = new ArrayList();
		}
		allItems.clear();
		allItems.addAll(filteredItems);
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		// Built once and then reused for every filter request.
		if (filter == null) {
			filter = new ItemNameFilter(this);
		}
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		@SuppressWarnings("unchecked")
		PhysicalActivity item = (PhysicalActivity) getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_activity, parent, false);
			holder = new ItemViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.label);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getName());
		holder.icon.setVisibility(selectedPosition == item.getId() ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

}
