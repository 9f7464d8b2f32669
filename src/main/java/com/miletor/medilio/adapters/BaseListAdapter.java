/*
 * Shared base for attachment list adapters built on the ListViewAnimations ArrayAdapter. It holds
 * the activity and its layout inflater and gives items stable ids.
 */
package com.miletor.medilio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.model.Attachment;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

public abstract class BaseListAdapter extends ArrayAdapter implements ListAdapter {
		
		protected final Activity activity;
		protected final LayoutInflater inflater;
		
		public BaseListAdapter(BaseActionBarActivity activity) {
			
			this.activity = activity;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Replaces every item, clearing first, so passing an empty list empties the adapter.
		 */
		public void setItems(List items) {
			
			clear();
			addAll(items);
			notifyDataSetChanged();
		}
		
		public void removeItem(Attachment item) {
			
			remove(item);
		}
		
		@Override
		public long getItemId(int position) {
			
			// Every item must be an Attachment, or this cast throws.
			Attachment attachment = (Attachment)getItem(position);
			int id = attachment.getId();
			
			// An attachment with id 12 gets id 12; one with id 0 falls back to its hashCode().
			return id!=0?id: attachment.hashCode();
		}
		
		/**
		 * Declares the ids from getItemId stable across data changes.
		 */
		@Override
		public boolean hasStableIds() {
		    return true;
		}
}
