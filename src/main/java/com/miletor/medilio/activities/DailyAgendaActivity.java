/*
 * Shows one day's agenda with a scrollable strip of that month's days and buttons naming the
 * previous and next months. showMonth stores a copy of the chosen day as selectedDay, rebuilds the
 * agenda for it and fills the day strip. refreshAgenda pulls the day's records grouped by
 * half-hour, fills every empty half-hour slot, counts the records and hands the sorted slots to
 * the adapter. Tapping a record opens its tracker, visit or medicament screen, with scheduling
 * details only for Templated records. onCreate must bind the views and then the listeners, which
 * load personMap, before the first showMonth.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miletor.common.log.Logger;
import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.adapters.DayInMonthAdapter;
import com.miletor.medilio.adapters.DaySelectionListener;
import com.miletor.medilio.adapters.OnTimelineItemClickListener;
import com.miletor.medilio.adapters.TimelineAdapter;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Timeline;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.model.Visit;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.StringUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class DailyAgendaActivity extends BaseActionBarActivity implements OnTimelineItemClickListener {

	Calendar selectedDay;
	Button previousMonthButton;
	Button nextMonthButton;
	ListView monthDaysList;
	private DayInMonthAdapter monthDaysAdapter;
	ListView agendaList;
	TimelineAdapter agendaAdapter;
    private HashMap personMap;

	private ImageButton addButton;
	private TextView dateInfo;
	private TextView recordCountInfo;
	
	/**
	 * Half-hour index of the current time, from 0 to 47, set by refreshAgenda for the delayed
	 * selection task.
	 */
	int currentSlot;
	
	/**
	 * These listeners are built once, at construction, with this activity and are attached in
	 * bindListeners.
	 */
	private View.OnClickListener addClickListener = new DailyAgendaDateClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new DailyAgendaSlotClickListener(this);	
	private DaySelectionListener dayClickListener = new DailyAgendaDayListener(this);
	private final View.OnClickListener navClickListener = new MonthNavigationListener(this);
	private final View.OnClickListener monthClickListener = new DailyAgendaMonthClickListener(this);
		
	public static void launch(BaseActionBarActivity context, int rc) {
		Intent i = new Intent(context, DailyAgendaActivity.class);		
		context.startActivityForResult(i, rc);
		context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	void showMonth(Calendar date) {		
		// calendar aliases date, so the day loop below moves the caller's Calendar to the first
		// day of the following month. selectedDay is a clone and keeps the chosen day.
		Calendar calendar = date;
		this.selectedDay = (Calendar)calendar.clone();
		
		refreshAgenda();
		
		Calendar previousMonth = (Calendar)date.clone();		
		// Calendar rolls the year over: from January this gives December of the year before.
		previousMonth.add(Calendar.MONTH, -1);		
		String displayName = previousMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		this.previousMonthButton.setText(StringUtils.capitalize(displayName));
		
		Calendar nextMonth = (Calendar)date.clone();
		nextMonth.add(Calendar.MONTH, +1);		
		displayName = nextMonth.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		this.nextMonthButton.setText(StringUtils.capitalize(displayName));
		
		List<Calendar> days = new Vector<Calendar>(31);
		
		// Starting at day 1 and stepping one day until the month changes collects exactly that
		// month's days, so a 30-day month yields 30 entries.
		int currentMonth = calendar.get(Calendar.MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		while(calendar.get(Calendar.MONTH) == currentMonth) {			
			Calendar t = (Calendar)calendar.clone();
			days.add(t);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		// The day's position goes to the adapter now, and to a scroll task posted 250 ms later.
		final int currentDayPosition = DateUtils.dayOfMonth(this.selectedDay.getTime());		
		monthDaysAdapter.setDays(days, currentDayPosition);
		
		new Handler().postDelayed(new ScrollToSelectionTask(this, currentDayPosition), 250);
		
	}

	void showDate(Date date) {
		DateFormat longDateFormat = android.text.format.DateFormat.getLongDateFormat(this);
		this.dateInfo.setText(longDateFormat.format(date));
	}

	void openRecordForDate(Date date) {		
		RecordActivity.start(this, 0, false, 0, date, Screen.Calendar);
	}

	private void openTracker(Record rec) {
		Logger.check(rec.getRecordStatus() == PreparationState.Templated, "Templated record expected");
		Tracker t = AppData.getTrackerDao().findByRecordId(rec.getId());
		if(t != null) {
			TrackerActivity.start(this, 1, rec.getSchedulerRepetitionId(), rec.getDate(), t, Screen.Calendar);
		}
	}
	
	private void openVisit(Record rec) {
		Logger.check(rec.getRecordStatus() == PreparationState.Templated, "Templated record expected");
		Visit v = AppData.getVisitDao().findByRecordId(rec.getId());
		if(v != null) {
			VisitActivity.launch(this, 2, rec.getSchedulerRepetitionId(), rec.getScheduledDate(), rec.getScheduledDate(), v, Screen.Calendar);
		}
	}

    private void openMedicament(Record rec) {
        Logger.check(rec.getRecordStatus() == PreparationState.Templated, "Templated record expected");
        Medicament m = AppData.getMedicamentDao().findByRecord(rec.getId());
        if (m != null) {
            MedicamentActivity.start(this, 3, m, rec.getSchedulerRepetitionId(), rec.getDate(), Screen.Calendar);
        }
    }
	
	/**
	 * Only Templated records come here. They open with their scheduler repetition id and the
	 * record's dates, using request codes 1 to 3. Any other type is logged as an error and opens
	 * nothing.
	 */
	private void openRecord(Record rec) {
		Logger.check(rec.getRecordStatus() == PreparationState.Templated, "Templated record expected");
		
		switch(rec.getRecordType()) {
		case Tracker:
			openTracker(rec);
			break;
		case Visit:
			openVisit(rec);			
			break;
        case Medicament:
                openMedicament(rec);
                break;
		default:
			Logger.error("Unknown recordType, cannot show record detail");
		}
		
	}
	
	/**
	 * Templated records take the scheduled path. Any other status opens the matching screen with
	 * repetition 0, the selected day or no dates, and request codes 4 to 6. A type not listed here
	 * opens nothing and logs nothing.
	 */
	private void openRecordDetail(Record rec) {
		if(rec.getRecordStatus() == PreparationState.Templated) {
			openRecord(rec);
		} else {
			
			switch(rec.getRecordType()) {
			case Tracker:				
				Tracker t = AppData.getTrackerDao().findByRecordId(rec.getId());
				if(t != null) {
					TrackerActivity.start(this, 4, 0, selectedDay.getTime(), t, Screen.Calendar);
				}
				break;
			case Visit:
				Visit v = AppData.getVisitDao().findByRecordId(rec.getId());
				if(v != null) {
					VisitActivity.launch(this, 5, 0, null, null, v, Screen.Calendar);
				}				
				break;
            case Medicament:
                Medicament m = AppData.getMedicamentDao().findByRecord(rec.getId());
                if(m != null) {
                    MedicamentActivity.start(this, 6, m, 0, selectedDay.getTime(), Screen.Calendar);
                }
                break;
			}
		}
	}
	
	private void bindListeners() {
		previousMonthButton.setOnClickListener(navClickListener);
		nextMonthButton.setOnClickListener(navClickListener);

		this.monthDaysAdapter = new DayInMonthAdapter(this);
		this.monthDaysAdapter.setListener(dayClickListener);
		this.monthDaysList.setAdapter(monthDaysAdapter);
		
		
		this.agendaAdapter = new TimelineAdapter(this);
		this.agendaAdapter.setOnItemClickListener(this);
		this.agendaList.setAdapter(agendaAdapter);
		this.addButton.setOnClickListener(addClickListener);		
		this.agendaList.setOnItemClickListener(itemClickListener);
		// The date line opens the month view on the selected day.
		this.dateInfo.setOnClickListener(monthClickListener);

        // The person map is loaded once here and passed into every refreshAgenda lookup and every
        // empty slot.
        personMap = AppData.getPersonDao().getPersonMap();
	}
	
	private void bindViews() {
		previousMonthButton = (Button)findViewById(R.id.previousMonth);
		nextMonthButton = (Button)findViewById(R.id.nextMonth);
		monthDaysList = (ListView)findViewById(R.id.monthDays);		
		agendaList = (ListView)findViewById(R.id.agendaList);
		
		addButton = (ImageButton)findViewById(R.id.add);		
		dateInfo = (TextView)findViewById(R.id.dateInfo);
        recordCountInfo = (TextView)findViewById(R.id.recordCountInfo);

		previousMonthButton.setTypeface(FontLoader.getRegularFont(getApplicationContext()));
		nextMonthButton.setTypeface(FontLoader.getRegularFont(getApplicationContext()));
	}
	
	final void refreshAgenda() {
		Date date = this.selectedDay.getTime();
		this.showDate(date);
		// The grouped list may lack some half-hour slots. The loops below count the records in the
		// slots present and add an empty Timeline for each missing key, so every one of the 48
		// keys ends up in the list.
		List<Timeline> agenda = AppData.getTimelineDao().groupByHalfHour(getResources(), personMap, date);
        int count = 0;

        for (int h=0; h<24; h++) {
            for (int m=0; m<60; m+=30) {          /// Minuten
                Timeline min = null;
                int minFinal = Record.toMinutes(h, m);
                for (Timeline t : agenda) {
                    // The key is compared with equals, so the int slot key is boxed and matched by
                    // value.
                    if (t.getKey().equals(minFinal)) {
                        min = t;
                        count += min.getRecords().size();
                        break;
                    }
                }

                if (min == null) {
                    agenda.add(new Timeline(AppData.getInstance(), minFinal, personMap));
                }
            }
        }

        // The noun form depends on the count: record_1 for 1, record_2 for 2 to 4, and record_3
        // for 0 and for 5 or more. For example, 3 records reads "3 " followed by record_2.
        if (count == 0){
            recordCountInfo.setText(count + " " + getResources().getString(R.string.record_3)) ;
        } else if (count == 1){
            recordCountInfo.setText(count + " " + getResources().getString(R.string.record_1));
        } else if (count >= 2 && count <=4){
            recordCountInfo.setText(count + " " + getResources().getString(R.string.record_2));
        } else if (count >= 5) {
            recordCountInfo.setText(count + " " + getResources().getString(R.string.record_3));
        }

        // Filled-in slots were appended at the end, so the list is sorted with ItemIdComparator
        // before the adapter gets it.
        Collections.sort(agenda, new ItemIdComparator(this));

		this.agendaAdapter.setEntries(selectedDay, agenda);
		this.agendaList.setAdapter(agendaAdapter);
		
		final Calendar now = Calendar.getInstance();
		// There are two slots per hour: at 14:45 this gives 14*2 = 28, plus 1 for the second half
		// hour, so slot 29.
		this.currentSlot = (now.get(Calendar.HOUR_OF_DAY)*2); 
		if(now.get(Calendar.MINUTE) >= 30) {
			this.currentSlot++;
		}
		new Handler().postDelayed(new SelectPositionTask(this), 250);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setActionBarLayout(R.layout.actionbar_green);		
		lockOrientation(false);		
		setContentView(R.layout.activity_daily_agenda);
		applyTypeface(findViewById(R.id.root));
		bindViews();		
		bindListeners();
		
		// Opens on today; bindListeners has already loaded personMap, which refreshAgenda needs.
		showMonth(Calendar.getInstance());
	}
	
	@Override
    protected void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

	public void onActionBarEvent(View v) {
		switch (v.getId()) {
        case R.id.back:
            finishWithTransition();
            break;            
		}
	}
	
	/**
	 * Request code 7 is the month view, which returns the day tapped there as "CALENDAR_MILLIS".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful month-view result moves the agenda, and if the extra is missing the
		// day falls back to now. Every result still reaches the superclass.
		if (requestCode == 7 && resultCode == RESULT_OK) {
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(data.getLongExtra("CALENDAR_MILLIS", day.getTimeInMillis()));
			showMonth(day);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showNow(View v) {
		// showMonth stores its own clone, so its day loop moving this instance leaves selectedDay
		// on today.
		this.selectedDay = Calendar.getInstance();									
		this.showMonth(this.selectedDay);
	}
	
	@Override
	public void onItemClick(Record rec) {
		this.openRecordDetail(rec);
	}

}
