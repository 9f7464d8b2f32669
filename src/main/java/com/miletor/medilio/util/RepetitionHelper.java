/*
 * Converts between a Scheduler's stored recurrence (a RecurrenceType plus a list of repetition
 * dates) and the simpler RepetitionType choices, in both directions, and builds their labels.
 * Applying EveryWorkingDay stores Weekly with five weekday dates, and reading it back recognises
 * that pattern as working days. It also counts a person's schedulers tied to tracker records of
 * one measure type. It rewrites repetition times so each repetition exists once per chosen time of
 * day.
 */
package com.miletor.medilio.util;

import android.content.res.Resources;
import android.text.format.DateFormat;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.model.Tracker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class RepetitionHelper {
	
	
	public static RepetitionType getRepetitionType(Scheduler scheduler){
		// Recurrence types with no matching case stay NotSimplified.
		RepetitionType type = RepetitionType.NotSimplified;
		RecurrenceType repeat = scheduler.getSchedulerType();
		switch(repeat){
			case Once:
				type = RepetitionType.Once;
				break;
			case Daily:
				type = RepetitionType.EveryDay;
				break;				
			case Weekly:
				// Working Days calculation
				if (isWorkingDays(scheduler.getRepetitions())) {
					type = RepetitionType.EveryWorkingDay;
				} else {
					type = RepetitionType.EveryWeek;
				}				
				break;
			case Monthly:
				type = RepetitionType.EveryMonth;
				break;
			case FirstDayInMonth:
				type = RepetitionType.EveryMonthOnFirst;
				break;				
			case Yearly:
				type = RepetitionType.EveryYear;
				break;	
			default:
				break;								
			}
		return type;
	}
	
	public static void applyRepetitionType(Scheduler scheduler, RepetitionType type, Date date){
		// Each case sets the recurrence type and adds repetitions; nothing in this method removes
		// ones already present.
		switch(type){
		case Once:
			scheduler.setSchedulerType(RecurrenceType.Once);
			scheduler.addRepetition(date);		
			break;
		case EveryDay:
			scheduler.setSchedulerType(RecurrenceType.Daily);
			scheduler.addRepetition(date);
			break;				
		case EveryWeek:
			scheduler.setSchedulerType(RecurrenceType.Weekly);
			scheduler.addRepetition(date);
			break;
		case EveryMonth:
			scheduler.setSchedulerType(RecurrenceType.Monthly);
			scheduler.addRepetition(date);
			break;
		case EveryMonthOnFirst:
			scheduler.setSchedulerType(RecurrenceType.FirstDayInMonth);
			scheduler.addRepetition(date);
			break;				
		case EveryYear:
			scheduler.setSchedulerType(RecurrenceType.Yearly);
			scheduler.addRepetition(date);
			break;			
		case EveryWorkingDay:
			// Working days are stored as Weekly with five repetitions added Monday through Friday,
			// which is the shape isWorkingDays looks for.
			scheduler.setSchedulerType(RecurrenceType.Weekly);
			scheduler.addRepetition(DateUtils.nextWeekday(date, Calendar.MONDAY));
			scheduler.addRepetition(DateUtils.nextWeekday(date, Calendar.TUESDAY));
			scheduler.addRepetition(DateUtils.nextWeekday(date, Calendar.WEDNESDAY));		
			scheduler.addRepetition(DateUtils.nextWeekday(date, Calendar.THURSDAY));
			scheduler.addRepetition(DateUtils.nextWeekday(date, Calendar.FRIDAY));
			break;				
		// NotSimplified leaves the scheduler unchanged.
		case NotSimplified:
			break;
		}		
	}
	
	public static String getRepetitionLabel(Resources res, Scheduler scheduler){
		// "n/a" is returned for NotSimplified, which no case sets a label for.
		String label = "n/a";
		Date date = scheduler.getFirstDate();
		RepetitionType type = getRepetitionType(scheduler);
		switch(type){
		case Once:
			label = res.getString(R.string.repetition_once);			
			break;
		case EveryDay:
			label = res.getString(R.string.repetition_daily);			
			break;				
		case EveryWeek:
			// Weekly and first-day-in-month labels use the weekday name of the scheduler's first
			// date.
			label = String.format(res
					.getString(R.string.repetition_weekly), DateUtils.dayName(date));						
			break;
		case EveryMonth:
			label = String.format(res
					.getString(R.string.repetition_monthly), DateUtils.dayOfMonth(date));						
			break;
		case EveryMonthOnFirst:	
			label = String.format(res
					.getString(R.string.repetition_first_day_in_month),  DateUtils.dayName(date));						
				break;				
		case EveryYear:
			// The yearly label takes the localized month name and then the day of month.
			label = String.format(res
					.getString(R.string.repetition_yearly), getMonthName(res, date), DateUtils.dayOfMonth(date));						
			break;			
		case EveryWorkingDay:
			label = res.getString(R.string.repetition_working_days);			
			break;				
		case NotSimplified:
			break;
		}	
		return label;
	}	
	
	/**
	 * True when the count is a positive multiple of five and the first and last entries fall on
	 * different weekdays. Monday through Friday gives 5 entries, Monday versus Friday, so true;
	 * five Mondays or seven entries give false. The entries in between are not checked.
	 */
	private static boolean isWorkingDays(List<SchedulerRepetition> repetitions) {
		boolean result = false;
		int size = repetitions.size();		
		if(size % 5 == 0 && size > 0 && DateUtils.weekdayOf(repetitions.get(0).getRepetition())
				!= DateUtils.weekdayOf(repetitions.get(size - 1).getRepetition())) result = true;		
		return result;	
	}		
	
	
	/**
	 * For each of the person's schedulers, looks up its template record and then the tracker, and
	 * counts those whose record is a Tracker of the given measure type.
	 */
	public static int countRepetitions(MedilioDatabaseHelper databaseHelper,
			int residentId, MeasureType measureType) {
		List<Scheduler> counter = new Vector<>();
		List<Scheduler> events = databaseHelper.getSchedulerDao().findByPersonId(
				residentId);
		for (Scheduler scheduler : events) {
			Record r = databaseHelper.getRecordDao().findById(
					scheduler.getTemplateId());
			// Schedulers whose template record is missing or is not a tracker are skipped.
			if (r != null && r.getRecordType() == RecordType.Tracker) {
				Tracker sample = databaseHelper.getTrackerDao()
						.findByRecordId(r.getId());
				if (sample != null && sample.getTrackerType() == measureType) {
					counter.add(scheduler);
				}
			}
		}
		return counter.size();
	}	
	
	public static void setRepetitionDates(Scheduler scheduler, List<Date> dates) {
		// An empty list changes nothing.
		if (dates.size() != 0) {
			List<SchedulerRepetition> current = scheduler.getRepetitions();
			// With a single time, only the existing times change; buildOccurrences below then
			// returns no copies.
			if (dates.size() == 1) {// just fix time
				Date date = dates.get(0);
				for (SchedulerRepetition r : current) {
					applyTime(r, date);
				}
			}
			List<SchedulerRepetition> updated = new Vector<>();
			for (SchedulerRepetition r : current) {
				// Every existing repetition is set to the first time; each further time becomes a
				// copy of it. Three repetitions with times 08:00 and 20:00 become three at 08:00
				// plus three new copies at 20:00.
				applyTime(r,  dates.get(0));
				updated.addAll(buildOccurrences(r, dates, 1));
			}
			scheduler.addAllRepetitions(updated);
		}
	}	
	

	
	
	private static List<SchedulerRepetition> buildOccurrences(
			SchedulerRepetition r, List<Date> dates, int idx) {
		List<SchedulerRepetition> points = new Vector<>();
		// Starts at idx so the time already applied to the original is not copied again.
		for (int i = idx; i < dates.size(); i++) {
			Date time = dates.get(i);
			SchedulerRepetition newPoint = new SchedulerRepetition(r);
			applyTime(newPoint, time);
			points.add(newPoint);
		}
		return points;
	}
	
	private static void applyTime(SchedulerRepetition point, Date time) {
		// Changes the Date object in place, setting only hours and minutes; seconds and the
		// calendar day are kept.
		Date date = point.getRepetition();
		date.setHours(time.getHours());
		date.setMinutes(time.getMinutes());
		point.setRepetition(date);
	}
	
	public static String getMonthName(Resources res, Date date) {
		// "MM" gives "01" to "12", so March maps to index 2. array_months must hold twelve names,
		// with January first.
		return res.getStringArray(R.array.array_months)[Integer.parseInt((String) DateFormat
                .format("MM", date)) - 1];
	}	
	
	
	public static String[] getRepetitionLabels(Resources res, Date date){
		// The order is fixed: once, daily, working days, weekly, monthly, first day in month,
		// yearly. The text matches what getRepetitionLabel builds for the same date.
		return new String[] {
					res.getString(R.string.repetition_once),
					res.getString(R.string.repetition_daily),
					res.getString(R.string.repetition_working_days),
					String.format(res.getString(R.string.repetition_weekly),
							DateUtils.dayName(date)),
					String.format(res.getString(R.string.repetition_monthly),
							DateUtils.dayOfMonth(date)),
					String.format(
							res.getString(R.string.repetition_first_day_in_month),
							DateUtils.dayName(date)),
					String.format(res.getString(R.string.repetition_yearly),
							getMonthName(res, date), DateUtils.dayOfMonth(date)) };
	}
	

}
