/*
 * Shows a dashboard timeline as one row per PersonWithRecords, flattened from the Timeline list
 * given to setItems. Each row shows the person's picture and up to four records, and each record
 * is inflated as a small item whose clicks and long clicks go to the TimelineListener. Rows that
 * begin the today, tomorrow and later sections get a header. getView finds the positions of those
 * rows as it binds them, and setItems clears them again.
 */
package com.miletor.medilio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.model.PersonWithRecords;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Timeline;
import com.miletor.medilio.util.FontLoader;
import com.miletor.time.DateUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class DashboardTimelineAdapter extends ArrayAdapter {
	
	private final LayoutInflater inflater;

	private BaseActionBarActivity activity;
	
	/**
	 * Package-private so the record click listeners can reach it; while null, record taps are
	 * ignored.
	 */
	TimelineListener listener;
	
	/**
	 * First positions bound for today, tomorrow and later days, each -1 until getView binds a
	 * matching row.
	 */
	private int todayPosition = -1;
	private int tomorrowPosition = -1;
	private int futurePosition = -1; 

	public DashboardTimelineAdapter(BaseActionBarActivity activity) {
		
		super(activity, android.R.layout.simple_list_item_2);
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setListener(TimelineListener listener) {
		this.listener = listener;
	}
	
	public void setItems(List items) {
		
		// Reset because the new rows may fall on different days.
		this.todayPosition = -1;
		this.tomorrowPosition = -1;
		this.futurePosition = -1;
		
		clear();
		
		// Each element must be a Timeline, and its persons are appended in order, so rows follow
		// timeline order and then person order.
		for (Object obj: items) {
			Timeline timeline = (Timeline)obj;
			addAll(timeline.getPersons());	
		}
		
		
		notifyDataSetChanged();
	}
	
	/**
	 * Rows are not selectable; only the record items inside them react to taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PersonWithRecords personRecords = (PersonWithRecords) getItem(position);
		DashboardTimelineViewHolder viewHolder = null;
		
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_dashboard_timeline, parent, false);
			
			viewHolder = new DashboardTimelineViewHolder();
			viewHolder.header = (LinearLayout) convertView.findViewById(R.id.header);
			viewHolder.title = (TextView) convertView.findViewById(R.id.txtHeader);
			viewHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
			viewHolder.infoArea = (LinearLayout) convertView.findViewById(R.id.infoArea);
			
			Typeface typeface = FontLoader.getBoldFont(activity);
			
			viewHolder.title.setTypeface(typeface);
			
			convertView.setTag(viewHolder);
		} else {
			
			viewHolder = (DashboardTimelineViewHolder) convertView.getTag();
		}
		
		
		Date today = DateUtils.today();
		Date tomorrow = DateUtils.tomorrow();
		// The row key must be a Date; it decides the row's section.
		Date day = (Date)personRecords.getKey();
		
		Bitmap bitmap = personRecords.getPerson().getBitmap();
		// Without a person bitmap the default avatar is set, so a recycled row never keeps another
		// person's picture.
		if (bitmap != null) {
			viewHolder.picture.setImageBitmap(bitmap);
		} else {
			viewHolder.picture.setImageResource(R.drawable.timeline_avatar_ico);
		} 
		
		// Each section position is set once, by the first matching row bound. Say rows 0 and 1
		// match today and row 2 is after tomorrow, bound from 0 upward: todayPosition becomes 0
		// and futurePosition 2, so rows 0 and 2 get headers and row 1 does not.
		if (DateUtils.dayDifference(day, today)==0 && todayPosition < 0) {
			todayPosition = position;
		}
		if (DateUtils.dayDifference(day, tomorrow)==0 && tomorrowPosition < 0) {
			tomorrowPosition = position;
		}
		if (day.after(tomorrow) && futurePosition < 0) {
			futurePosition = position;
		}
		
		// Hidden on each bind first, since a recycled row may still show a header.
		viewHolder.header.setVisibility(View.GONE);
		
		boolean isToday = position==todayPosition;
		if (isToday) {
			TextView txtTitle = (TextView)viewHolder.header.findViewById(R.id.txtHeader);
			txtTitle.setText(activity.getResources().getString(R.string.dashboard_today));
			viewHolder.header.setVisibility(View.VISIBLE);
		}
		
		boolean isTomorrow = position==tomorrowPosition;
		if (isTomorrow) {
			TextView txtTitle = (TextView)viewHolder.header.findViewById(R.id.txtHeader);
			txtTitle.setText(activity.getResources().getString(R.string.dashboard_tomorrow));
			viewHolder.header.setVisibility(View.VISIBLE);
		}
		
		boolean isFuture = position==futurePosition;
		if (isFuture) {
			TextView txtTitle = (TextView)viewHolder.header.findViewById(R.id.txtHeader);
			txtTitle.setText(activity.getResources().getString(R.string.dashboard_future));
			viewHolder.header.setVisibility(View.VISIBLE);
		}
		
		// Record items are rebuilt on every bind, dropping those left by the recycled row.
		viewHolder.infoArea.removeAllViews();
		
		List records = personRecords.getRecords();
		int size = records.size();
		
		for (int i=0; i<size; i++) {
			
			Record record = (Record)records.get(i);
			
			// Caps the items at four; records from index 4 on are not shown.
			if (i>3) {
				break;
			}
			
			// The date is passed only for rows at or after the later-days section, so those items
			// show date and time while earlier rows show time alone. The divider flag is true for
			// all but the last shown item: with 6 records min(6,4)-1 is 3, so items 0 to 2 get
			// dividers and item 3 does not.
			addTimelineItem(viewHolder.infoArea, record, futurePosition>-1 && position>=futurePosition?day:null, i<Math.min(size, 4)-1);
		}
		
		return convertView;
	}

	/**
	 * Inflates one record item showing its title and time, binds click and long-click listeners to
	 * that record, and appends it to infoArea.
	 */
	private void addTimelineItem(LinearLayout infoArea, Record item, Date day, boolean showDivider) {
		
		View v = inflater.inflate(R.layout.dashboard_timeline_item, null);
		LinearLayout ltCnt = (LinearLayout) v.findViewById(R.id.ltCnt);
		TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		TextView txtTime = (TextView) v.findViewById(R.id.txtTime);
		View divider = v.findViewById(R.id.divider);

		txtTitle.setText(item.getTitleFor(activity));
		
		DateFormat dfTime = android.text.format.DateFormat.getTimeFormat(activity);
		DateFormat dfDate = null;
		if (day!=null) {
			dfDate = android.text.format.DateFormat.getLongDateFormat(activity);
		}
		
		// The scheduled date is preferred, with the record date as the fallback when none is
		// scheduled.
		Date eventDate = item.getScheduledDate();
		if (eventDate==null) {
			eventDate = item.getDate();
		}
		
		// With a day the text is the long date, a space, then the time; otherwise it is the time
		// alone.
		String strDate = dfDate!=null?dfDate.format(eventDate) + " ":"";
		strDate+=dfTime.format(eventDate);
		
		txtTime.setText(strDate);
		
		// New listener objects per item carry the record, so each tap reports its own record.
		ltCnt.setOnClickListener(new DashboardTimelineClickListener(this, item));
		ltCnt.setOnLongClickListener(new TimelineLongClickListener(this, item));
		
		divider.setVisibility(showDivider?View.VISIBLE:View.GONE);
		
		infoArea.addView(v);
	}
}
