/*
 * Shows one month as a list, starting from the date passed in the "CALENDAR_MILLIS" extra, under
 * seven weekday headers that follow the locale's first day of the week. onCreate reads that date,
 * labels the headers and builds a MonthAdapter for the month. The adapter gets dayClickListener as
 * its data request listener, and the list gets a scroll listener. Both listener helpers are built
 * with this activity. Fifty milliseconds after creation, a MonthlyAgendaScrollRunnable runs on the
 * main thread. Back closes the screen with a slide-out animation.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.adapters.MonthAdapter;
import com.miletor.medilio.util.StringUtils;
import com.miletor.medilio.views.DataRequestListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthlyAgendaActivity extends BaseActionBarActivity {

	MonthAdapter agendaAdapter;
	ListView listView;
	/**
	 * Created along with the activity and handed to the adapter in onCreate, so it exists before
	 * any request can reach it.
	 */
	final DataRequestListener dayClickListener = new MonthlyAgendaEventProvider(this);
	private final AbsListView.OnScrollListener scrollListener = new MonthlyAgendaScrollListener(this);
	
	/**
	 * Opens on the month of the given date; a day tapped there comes back as the "CALENDAR_MILLIS"
	 * extra of the result.
	 */
	public static void start(BaseActionBarActivity caller, int requestCode, Date date) {
		Intent intent = new Intent(caller, MonthlyAgendaActivity.class);
		// Stored as epoch milliseconds, because onCreate rebuilds a Calendar from this long.
		intent.putExtra("CALENDAR_MILLIS", date.getTime());
		caller.startActivityForResult(intent, requestCode);
		// Slides in from the right; finishWithTransition plays the reverse slide when the screen
		// closes.
		caller.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void finishWithTransition() {
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	public void onActionBarEvent(View v) {
		switch (v.getId()) {
			case R.id.back:
				finishWithTransition();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
		lockOrientation(false);
		setContentView(R.layout.activity_monthly_agenda);
		applyTypeface(findViewById(R.id.root));
		
		Intent i = getIntent();
		// Without the extra, the month of the current moment is shown.
		long millis = i.getLongExtra("CALENDAR_MILLIS", new Date().getTime());
		Calendar initDate = Calendar.getInstance();
		initDate.setTimeInMillis(millis);
		
		// weekday headers, starting at the locale's first day of the week
		Calendar c = Calendar.getInstance();
		// Moves c within its current week to the locale's first weekday. Each add of one then
		// steps to the next header, so a Monday-first locale gives Mon, Tue and so on through Sun,
		// and a Sunday-first locale gives Sun through Sat.
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		((TextView) findViewById(R.id.first)).setText(StringUtils.capitalize(c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault())));
		c.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) findViewById(R.id.second)).setText(StringUtils.capitalize(c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault())));
		c.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) findViewById(R.id.third)).setText(StringUtils.capitalize(c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault())));
		c.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) findViewById(R.id.fourth)).setText(StringUtils.capitalize(c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault())));
		c.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) findViewById(R.id.fifth)).setText(StringUtils.capitalize(c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault())));
		c.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) findViewById(R.id.sixth)).setText(StringUtils.capitalize(c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault())));
		c.add(Calendar.DAY_OF_WEEK, 1);
		((TextView) findViewById(R.id.seventh)).setText(StringUtils.capitalize(c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault())));
		
		listView = (ListView) findViewById(R.id.list);
		listView.setOnScrollListener(scrollListener);
		// MONTH is zero-based in Calendar and the adapter counts months from 1, so January is passed
		// as 1.
		agendaAdapter = new MonthAdapter(this, initDate.get(Calendar.YEAR), initDate.get(Calendar.MONTH) + 1);
		agendaAdapter.setDataRequestListener(dayClickListener);
		
		// The Handler binds to the main looper because onCreate runs on the UI thread, so the
		// runnable runs there after 50 ms, once the first layout pass has had a chance to happen.
		Handler handler = new Handler();
		handler.postDelayed(new MonthlyAgendaScrollRunnable(this), 50);
	}
	
}
