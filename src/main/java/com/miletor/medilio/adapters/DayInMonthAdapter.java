/*
 * Shows a month's days as number cells from a list of Calendar items and highlights the cell whose
 * day of month equals the selected day. The selection is kept both as that day number and as the
 * TextView last styled as selected. selectDay unstyles that view before styling the new one, and
 * clicks reach selectDay through one shared DayClickListener.
 */
package com.miletor.medilio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miletor.medilio.R;

import java.util.Calendar;
import java.util.List;

public class DayInMonthAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	private final View.OnClickListener dayClickListener = new DayClickListener(this); 
	
	/**
	 * Day of month of the selection, compared with each cell's day in getView.
	 */
	private int selectedDay;
	
	/**
	 * Cell last styled as selected; null until the first selection, after which selectDay resets
	 * its style.
	 */
	private TextView selectedView;
	/**
	 * Package-private so DayClickListener can read it.
	 */
	DaySelectionListener listener;
	
	public DayInMonthAdapter(Context context) {
		
		super(context, android.R.layout.simple_list_item_2);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	private void resetDayStyle(TextView day) {
		
		int fgColor = getContext().getResources().getColor(R.color.dailyview_day_in_month_fg);
		
		day.setBackgroundResource(R.drawable.calendar_day_unselected_selector);
		day.setTextColor(fgColor);
	}

	/**
	 * The day view's tag must already hold its Integer day of month, since the selection is read
	 * from it.
	 */
	final void selectDay(TextView day) {
		
		if (selectedView!=null) {						
			resetDayStyle(selectedView);
		}
		
		int fgActiveColor = getContext().getResources().getColor(R.color.dailyview_day_in_month_active_fg);
				
		day.setBackgroundResource(R.drawable.calendar_day_selected_selector);
		day.setTextColor(fgActiveColor);
		
		selectedView = day;
		selectedDay = (Integer)day.getTag();
	}
	
	public void setListener(DaySelectionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The selection is given as a day of month, so 15 highlights the cell showing 15. Items must
	 * be Calendar objects.
	 */
	public void setDays(List days, int selectedDay) {
		
		clear();
		addAll(days);
		
		this.selectedDay = selectedDay;
		
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DayViewHolder viewHolder = null;
		
		Calendar day = (Calendar)getItem(position);
		
        if (convertView == null) {
        	
    		convertView = inflater.inflate(R.layout.item_dailyview_day_in_month, parent, false);
    		
    		viewHolder = new DayViewHolder();
    		viewHolder.counterView = convertView.findViewById(R.id.counterView);
    		viewHolder.dayNumber = (TextView)convertView.findViewById(R.id.dayNumber);		
    		
    		viewHolder.dayNumber.setOnClickListener(dayClickListener);
    		
    		convertView.setTag(viewHolder);
        }
        
        // Read for both new and recycled views, since a new view has just been tagged.
        viewHolder = (DayViewHolder)convertView.getTag();
        
		int dayNumber = day.get(Calendar.DAY_OF_MONTH);
		viewHolder.dayNumber.setText(String.valueOf(dayNumber));
		// This tag carries the day for both selectDay and the click listener.
		viewHolder.dayNumber.setTag(Integer.valueOf(dayNumber));
		
		// Every bind restyles the cell, because a recycled cell may still carry the selected
		// style.
		if (dayNumber==selectedDay) {
			selectDay(viewHolder.dayNumber);
		} else {
			resetDayStyle(viewHolder.dayNumber);
		}

		return convertView;
	}
}
