/*
 * Binds Doctor objects to person rows that show a name, a position, a photo or a placeholder, and
 * a joined place and address line. setPersons replaces the whole list. getView reuses recycled
 * rows through PersonViewHolder and sets each view's state on every bind.
 */
package com.miletor.medilio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.StringUtils;

import java.util.List;

public class PersonListAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;

	public PersonListAdapter(Activity activity) {
		
		super(activity, android.R.layout.simple_list_item_2);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Every element must be a Doctor, since getView casts each item.
	 */
	public void setPersons(List persons) {
		
		clear();
		addAll(persons);
		
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PersonViewHolder viewHolder = null;

        if (convertView == null) {
        	
    		convertView = inflater.inflate(R.layout.item_person, parent, false);
    		
    		viewHolder = new PersonViewHolder();
    		viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
    		// Fonts are set once, when the row is created; recycled rows keep them.
    		viewHolder.nameView.setTypeface(FontLoader.getThinFont(getContext()));
    		viewHolder.infoView = (TextView)convertView.findViewById(R.id.info);
    		viewHolder.infoView.setTypeface(FontLoader.getLightFont(getContext()));
    		viewHolder.timeView = (TextView)convertView.findViewById(R.id.txtTime);
    		viewHolder.timeView.setTypeface(FontLoader.getLightFont(getContext()));
    		viewHolder.photo = (ImageView)convertView.findViewById(R.id.photo);
    		viewHolder.noPhoto = (ImageView)convertView.findViewById(R.id.noPhoto);
    		
    		convertView.setTag(viewHolder);
            
        } else {
        	viewHolder = (PersonViewHolder) convertView.getTag();
        }
        
        Doctor person = (Doctor)getItem(position);
		viewHolder.nameView.setText(person.getName());
		viewHolder.infoView.setText(person.getPosition());
		
		Bitmap bitmap = person.getBitmap();
		// Exactly one of photo and noPhoto is visible. Both use INVISIBLE rather than GONE, so the
		// row keeps its size either way.
		if (bitmap!=null) {
			viewHolder.photo.setVisibility(View.VISIBLE);
			viewHolder.noPhoto.setVisibility(View.INVISIBLE);
			viewHolder.photo.setImageBitmap(bitmap);
		} else {
			viewHolder.photo.setVisibility(View.INVISIBLE);
			viewHolder.noPhoto.setVisibility(View.VISIBLE);
			// The hidden photo view gets the default avatar, so it does not hold a previous
			// doctor's bitmap.
			viewHolder.photo.setImageResource(R.drawable.timeline_avatar_ico);
		}
		
		// The place comes first, then address and city are added through
		// StringUtils.appendIfNotEmpty with a comma separator.
		StringBuilder builder = new StringBuilder();
		builder.append(person.getPlace());
		StringUtils.appendIfNotEmpty(builder, ", ", person.getAddress());
		StringUtils.appendIfNotEmpty(builder, ", ", person.getCity());
		
		// An empty result hides the view while keeping its space.
		if (builder.toString().isEmpty()) {
			viewHolder.timeView.setVisibility(View.INVISIBLE);
		} else {			
			viewHolder.timeView.setVisibility(View.VISIBLE);		
			viewHolder.timeView.setText(builder.toString());
		}
		
		return convertView;
	}
}
