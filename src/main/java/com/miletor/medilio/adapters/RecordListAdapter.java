/*
 * Lists Action entries with a check icon on one selected row and a header label on one row.
 * setRecords drops every Action.NONE entry and uses the index where it sat as the header row. The
 * selection is a row index, set directly or found by action code.
 */
package com.miletor.medilio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.ui.Action;
import com.miletor.medilio.util.FontLoader;

import java.util.List;

public class RecordListAdapter extends ArrayAdapter {

	private int headerPosition = -1;
	private int selectedPosition = -1;
	private final Activity activity;
	private final LayoutInflater inflater;

	public RecordListAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_single_choice);
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedIndex(int index) {
		selectedPosition = index;
		notifyDataSetChanged();
	}

	public void setRecords(List records) {
		clear();
		// Example: the input [A, NONE, B] adds rows A and B and sets headerPosition to 1, so the
		// header shows in B's row. With several NONE entries the last one's input index wins; with
		// none, the header stays hidden at -1.
		headerPosition = -1;
		for (int i = 0; i < records.size(); i++) {
			Action item = (Action) records.get(i);
			if (item.equals(Action.NONE)) {
				headerPosition = i;
			} else {
				add(item);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Selects the first row whose action code equals id. If no row matches, the previous selection
	 * and the list stay unchanged.
	 */
	public void selectById(int id) {
		for (int i = 0; i < getCount(); i++) {
			Action action = (Action) getItem(i);
			if (action != null && action.getActionCode() == id) {
				selectedPosition = i;
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_record, parent, false);
			holder = new RecordViewHolder();
			holder.headerView = (TextView) convertView.findViewById(R.id.header);
			holder.headerView.setTypeface(FontLoader.getBoldFont(activity));
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}
		// The holder is always read back from the tag, including right after it was created and
		// stored.
		holder = (RecordViewHolder) convertView.getTag();

		Action item = (Action) getItem(position);
		// A value of -1 in headerPosition or selectedPosition matches no row, which hides the
		// header or the check icon.
		holder.headerView.setVisibility(position == headerPosition ? View.VISIBLE : View.GONE);
		holder.titleView.setText(item.getPayload());
		holder.iconView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}
}
