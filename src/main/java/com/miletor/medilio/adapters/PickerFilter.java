/*
 * Filters a PickerAdapter's list by the typed text. performFiltering runs on the Filter's worker
 * thread: it stores the normalized text in adapter.lastValue and collects the originalItems whose
 * search text contains it, ignoring case. publishResults runs on the UI thread and reads lastValue
 * again to choose an empty list, the full originalItems or the matches. It then refills the
 * adapter from adapter.items.
 */
package com.miletor.medilio.adapters;

import android.widget.Filter;

import com.miletor.medilio.util.StringUtils;
import com.miletor.medilio.ui.ListItem;

import java.util.ArrayList;
import java.util.Locale;

class PickerFilter extends Filter {
	final PickerAdapter adapter;

	PickerFilter(PickerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		adapter.lastValue = StringUtils.normalize(constraint.toString());

		FilterResults filterResults = new FilterResults();
		// Empty text skips matching and restores the full original list directly.
		if (adapter.lastValue.length() == 0) {
			adapter.items = adapter.originalItems;
			filterResults.values = adapter.originalItems;
			filterResults.count = adapter.originalItems.size();
		} else {
			ArrayList<ListItem> nList = new ArrayList<ListItem>();
			for (ListItem item : (ArrayList<ListItem>) adapter.originalItems) {
				if (item.getSearchText().toLowerCase(Locale.getDefault()).contains(adapter.lastValue.toLowerCase())) {
					nList.add(item);
				}
				filterResults.values = nList;
				filterResults.count = nList.size();
			}
		}
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// Zero results with non-empty text means nothing matched, so the adapter ends up empty.
		// Zero results with empty text happens when originalItems itself is empty.
		if (results.count == 0 && adapter.lastValue.length() != 0) {
			adapter.clear();
			// a fresh list, as items may be the same list as originalItems
			adapter.items = new ArrayList();
			adapter.notifyDataSetChanged();
			for (int i = 0, l = adapter.items.size(); i < l; i++) {
				adapter.add(adapter.items.get(i));
				adapter.notifyDataSetInvalidated();
			}
		} else if (results.count == 0) {
			adapter.clear();
			adapter.items = adapter.originalItems;
			adapter.notifyDataSetChanged();
			for (int i = 0, l = adapter.items.size(); i < l; i++) {
				adapter.add(adapter.items.get(i));
				adapter.notifyDataSetInvalidated();
			}
		} else {
			// Otherwise the matches become adapter.items and are re-added one by one.
			adapter.clear();
			adapter.items = (ArrayList) results.values;
			adapter.notifyDataSetChanged();
			for (int i = 0, l = adapter.items.size(); i < l; i++) {
				adapter.add(adapter.items.get(i));
				adapter.notifyDataSetInvalidated();
			}
		}
	}

}
