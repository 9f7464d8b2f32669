/*
 * Shows an editable list of times of day, one inflated row each, kept in ascending order in times.
 * Each row's text and delete image carry the row's list index as a tag; when the list is empty a
 * single placeholder row tagged -1 stands in. Picker dialogs report back through TimeEditListener
 * and TimePickedListener, which change times, re-sort it with comparator and call refresh to
 * rebuild every row so the tags match the new indexes. The busy flag is cleared before each dialog
 * opens and set by the first accepted time, so a repeated result is ignored.
 */
package com.miletor.medilio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.PickerDialogs;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TimeList extends LinearLayout {
	private ImageView addButton;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared with the listener classes, which read and change it directly; getTimes returns this
     * same list.
     */
    List times = new Vector();
    private final OnClickListener addClickListener = new AddClickListener(this);
    private final OnClickListener textClickListener = new TextClickListener(this);
    private final OnClickListener deleteClickListener = new DeleteClickListener(this);
    Comparator comparator = new DateComparator(this);
    /**
     * Set when a picked time is accepted and cleared when a dialog opens.
     */
    Boolean busy;

    public TimeList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void addRow(final int position, Date date) {
        Context c = this.getContext();
        View v = inflater.inflate(R.layout.timelist_text, null);
        TextView textView = (TextView) v.findViewById(R.id.txtTitle);
        ImageView imgDelete = (ImageView) v.findViewById(R.id.imgDelete);
        // addButton is overwritten for every row, so after a rebuild it holds the last row's
        // button, the one clickAddButton presses.
        addButton = (ImageView) v.findViewById(R.id.imgAdd);
        textView.setTypeface(FontLoader.getLightFont(c));
        textView.setOnClickListener(textClickListener);
        textView.setTag(Integer.valueOf(position));
        imgDelete.setOnClickListener(deleteClickListener);
        imgDelete.setTag(Integer.valueOf(position));
        
        // A null date marks the placeholder row, which shows a hint instead of a time.
        if(date != null) {
        	textView.setText(DateUtils.formatTime(c, date));
        } else {
        	textView.setHint(R.string.placeholder_empty);
        	textView.setPadding(0, 0, 0, 0);
        }
        
        addButton.setOnClickListener(addClickListener);
        textView.setVisibility(VISIBLE);
        // Delete is hidden only on the placeholder; add shows on the placeholder or on the last
        // row.
        if(times.isEmpty()) {
        	imgDelete.setVisibility(GONE);
        	addButton.setVisibility(VISIBLE);
        } else {
        	imgDelete.setVisibility(VISIBLE);
        	
        	if(position == (times.size() - 1)) {
        		addButton.setVisibility(VISIBLE);
        	} else {
        		addButton.setVisibility(GONE);
        	}
        }
        
        addView(v);
    }

    void onTextClicked(View view) {
    	TextView textView = (TextView) view;
    	int position = (Integer) textView.getTag();
    	Date date;
    	
    	// The placeholder row starts the picker at the current time and offers no delete, since
    	// position != -1 is false.
    	if(position == -1) {
    		date = new Date();
    	} else {
    		date = (Date) times.get(position);
    	}
    	
    	busy = false;
    	PickerDialogs.showTimePickerWithDelete(this.getContext(), date, position != -1, new TimeEditListener(this, date, position, textView));
	}
    
    /**
     * Rebuilds the time on the same day as date with the new hour and minute and zero seconds; an
     * existing row's entry is removed before the duplicate check, and a duplicate returns early.
     */
    final void updateTime(Date date, int position, TextView view, int hour, int minute) {
    	if(!busy) {
    		busy = true;
    		Date newDate = new Date(date.getYear(), date.getMonth(), date.getDate(), hour, minute);
    		
    		if(position == -1) {
    			if(!containsTime(newDate)) {
    				times.add(newDate);
    				Collections.sort(times, comparator);
        			refresh();
        		} else {
        			return;
        		}
    		} else {
    			times.remove(position);
    			
    			if(!containsTime(newDate)) {
    				times.add(newDate);
    				Collections.sort(times, comparator);
        			refresh();
        		} else {
        			return;
        		}
    		}
    		
    		view.setText(DateUtils.formatTime(this.getContext(), newDate));
    	}
    }

	/**
	 * Compares millisecond instants; picked times are built with zero seconds, so two of them
	 * match when they share day, hour and minute.
	 */
	boolean containsTime(Date time) {
		boolean contains = false;
		
		for(Date t : (List<Date>) times) {
			if(time.getTime() == t.getTime()) {
				contains = true;
				break;
			}
		}
		
		return contains;
	}

    private void init() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        busy = false;
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.RIGHT);
        this.removeAllViews();
        // Starts with the placeholder row.
        addRow(-1, null);
    }

    /**
     * Rebuilds every row from times, so each row's tag equals its current index.
     */
    final void refresh()
    {
        removeAllViews();
        
        if(times.isEmpty())
        	addRow(-1, null);
        else {        	
        	for(int i = 0; i < times.size(); i++)
            	addRow(i, (Date)times.get(i));
        }
    }

    /**
     * Opens the picker at the current time; TimePickedListener adds the result.
     */
    public void addTime() {
    	busy = false;
    	Date date = new Date();
    	PickerDialogs.showTimePicker(this.getContext(), date, new TimePickedListener(this, date));
    }
    
    /**
     * Presses the add button of the most recently built row.
     */
    public void clickAddButton() {
    	addButton.performClick();
    }
    
    public List getTimes() {
    	return times;
    }
}
