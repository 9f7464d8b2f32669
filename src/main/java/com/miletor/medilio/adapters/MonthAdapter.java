/*
 * Backs a scrolling list of months, each stored as an integer key year * 100 + month and drawn by
 * a MonthView. The constructor fills seven months around the given one. addPreviousMonths and
 * addNextMonths grow the list at either end, stepping from minKey or maxKey, which track the
 * smallest and largest key held. Inserts, including ArrayAdapter.insert, pass through insertMonth
 * so those bounds stay current, while appends update maxKey directly.
 */
package com.miletor.medilio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class MonthAdapter extends ArrayAdapter {

	/**
	 * Both start at the extremes, so the first insertMonth sets both of them.
	 */
	private Integer minKey = Integer.MAX_VALUE;
	private Integer maxKey = Integer.MIN_VALUE;
	private com.miletor.medilio.views.DataRequestListener dataRequestListener;

	// Encodes a year and a month (1-12) as a single key: year * 100 + month.
	public static int toKey(int year, int month) {
		return year * 100 + month;
	}

	public static int getYear(int key) {
		// For key 202403, 202403 % 100 is 3, so the year is 202400 / 100 = 2024.
		return (key - key % 100) / 100;
	}

	public static int getMonth(int key) {
		// This reduces to key % 100, so 202403 gives 3.
		return key - ((key - key % 100));
	}

	public static int previousMonth(int key) {
		int y = getYear(key);
		int m = getMonth(key) - 1;
		// Stepping back from January wraps to December of the year before, so 202401 becomes
		// 202312.
		if (m < 1) {
			y--;
			m = 12;
		}
		return toKey(y, m);
	}

	public static int nextMonth(int key) {
		int y = getYear(key);
		int m = getMonth(key) + 1;
		// Stepping past December wraps to January of the next year, so 202312 becomes 202401.
		if (m > 12) {
			y++;
			m = 1;
		}
		return toKey(y, m);
	}

	// Prepends count + 1 months before the first one in the list.
	public void addPreviousMonths(int count) {
		// The test runs after each step, so count 2 inserts three months at the front: the checks
		// 2 > 0 and 1 > 0 pass, and 0 > 0 stops.
		do {
			// minKey moves first, so insertMonth's own bound checks find nothing to change.
			this.minKey = previousMonth(this.minKey);
			this.insertMonth(minKey, 0);
		} while (count-- > 0);
		this.notifyDataSetChanged();
	}

	public void setDataRequestListener(com.miletor.medilio.views.DataRequestListener listener) {
		// Only MonthViews created after this call receive the listener, since getView sets it on
		// new views only.
		this.dataRequestListener = listener;
	}

	public void insertMonth(Integer key, int pos) {
		if (key < this.minKey) {
			this.minKey = key;
		}
		if (key > this.maxKey) {
			this.maxKey = key;
		}
		super.insert(key, pos);
	}

	// Appends count + 1 months after the last one in the list.
	public void addNextMonths(int count) {
		do {
			maxKey = nextMonth(maxKey);
			// add bypasses insertMonth, which is why maxKey is advanced by hand just above.
			this.add(maxKey);
		} while (count-- > 0);
		this.notifyDataSetChanged();
	}

	public MonthAdapter(Context context, int currentYear, int currentMonth) {
		super(context, android.R.layout.simple_list_item_1);
		int month = toKey(currentYear, currentMonth);
		int monthPrev1 = previousMonth(month);
		int monthPrev2 = previousMonth(monthPrev1);
		int monthPrev3 = previousMonth(monthPrev2);
		int monthNext1 = nextMonth(month);
		int monthNext2 = nextMonth(monthNext1);
		int monthNext3 = nextMonth(monthNext2);

		// Inserts three months before and three after the current one; 2024 and 2 give 202311
		// through 202405.
		insertMonth(monthPrev3, 0);
		insertMonth(monthPrev2, 1);
		insertMonth(monthPrev1, 2);
		insertMonth(month, 3);
		insertMonth(monthNext1, 4);
		insertMonth(monthNext2, 5);
		insertMonth(monthNext3, 6);

	}

	@Override
	public void insert(Object object, int index) {
		// Routes ArrayAdapter inserts through insertMonth so minKey and maxKey stay right; the
		// object must be an Integer.
		insertMonth((Integer) object, index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Integer key = (Integer) this.getItem(position);
		int year = MonthAdapter.getYear(key);
		int month = MonthAdapter.getMonth(key);

		// Recycled views keep the listener they were given when created; only their year and month
		// are reset.
		com.miletor.medilio.views.MonthView v = (convertView == null) ? new com.miletor.medilio.views.MonthView(getContext()) : (com.miletor.medilio.views.MonthView) convertView;
		if (convertView == null) {
			v.setDataRequestListener(this.dataRequestListener);
		}
		v.setYearMonth(year, month);
        return v;
	}

}
