/*
 * Supplies ViewPager pages, one per Person in the given list, each showing the person's name in a
 * formatted progress title. Each page's root view is its own key: instantiateItem adds the view to
 * the container and returns it, isViewFromObject compares by identity, and destroyItem removes it
 * again.
 */
package com.miletor.medilio.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.util.FontLoader;

import java.util.List;

public class PersonPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Held by reference, so the page count reads the list's current size.
	 */
	private List items;
	
	public PersonPagerAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		
		Resources resources = context.getResources();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_person_viewpager_adaper, collection, false);

		TextView personTextView = (TextView)view.findViewById(R.id.person);
		
		Typeface typeFace = FontLoader.getThinFont(context);
		personTextView.setTypeface(typeFace);
		
		Person person = (Person)items.get(position);		
		// The resource string is a format whose one argument is the person's name.
		personTextView.setText(String.format(resources.getString(R.string.dashboard_person_progress), person.getName()));
		
		collection.addView(view);
		return view;
	}	
	
	@Override
	public void destroyItem(ViewGroup collection, int position, Object o) {
		// The cast requires the page layout's root to be a RelativeLayout.
		collection.removeView((RelativeLayout)o);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
