/*
 * Static date and time helpers: parsing and formatting in ISO and device-locale formats, calendar
 * arithmetic through Calendar, and conversion between a time of day and minutes since midnight.
 * Most helpers work in the default time zone; isoMillisFormat alone is fixed to UTC. parseTime and
 * the two ISO parsers log failures and return null instead of throwing.
 */
package com.miletor.time;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.miletor.common.log.Logger;
import com.miletor.medilio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	public static final SimpleDateFormat isoWithZoneFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
	// Reads the zone as written by formatIsoWithZone (+01:00), which the JVM's "Z" does not parse.
	private static final SimpleDateFormat isoWithZoneParseFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
	public static final SimpleDateFormat isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
	public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	static {
		// The pattern has no zone field, so this fixes it to UTC, and text is both read and
		// written as UTC wall time.
		isoMillisFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * For example, "07:30" gives 7*60+30 = 450; fields after the second, such as seconds, are
	 * ignored, and text without a colon throws ArrayIndexOutOfBoundsException.
	 */
	public static int parseTimeToMinutes(String value) {
		String[] parts = value.split("[:]");
		int hours = Integer.parseInt(parts[0], 10);
		int minutes = Integer.parseInt(parts[1], 10);
		return hours * 60 + minutes;
	}
	
	/**
	 * Counts calendar days between the local dates and ignores time of day: each date is mapped to
	 * UTC midnight of its local year, month and day, so the difference is an exact multiple of a
	 * day and DST shifts drop out. For example, 00:30 today against 23:59 yesterday gives 1; a
	 * null argument gives -1, the same value as newer being one day earlier.
	 */
	public static int dayDifference(Date newer, Date older) {
		if (newer == null || older == null) {
			return -1;
		}
		return (int) ((Date.UTC(newer.getYear(), newer.getMonth(), newer.getDate(), 0, 0, 0) - 
				    Date.UTC(older.getYear(), older.getMonth(), older.getDate(), 0, 0, 0)) / (24 * 60 * 60 * 1000L));
	}


	public static String formatLongDate(Context context, Date value) {
		if (value == null) {
			return "";
		}
		java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(context);
		return dateFormat.format(value);
	}

	/**
	 * Uses the default zone and locale; null gives null, which makes the helpers below that call
	 * it throw NullPointerException.
	 */
	public static Calendar toCalendar(Date value) { 
		if (value == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(value);
		return cal;
	}
	
	public static Date now() {
		return new Date();
	}
	
	/**
	 * For example, 450 gives timeOf(7, 30); the Date setters are lenient, so 1500 rolls over to
	 * 01:00 tomorrow.
	 */
	public static Date fromMinutes(int minutes) {
		return timeOf(minutes / 60, minutes %  60);
	}
	
	/**
	 * Today's date at the given hour and minute with seconds zeroed; the milliseconds of the
	 * current instant remain.
	 */
	public static Date timeOf(int hour, int minutes) {
		Date value = new Date();
		value.setHours(hour);
		value.setMinutes(minutes);
		value.setSeconds(0);
		return value;
	}

	/**
	 * Uses the device's time format, which is 12- or 24-hour depending on settings; empty input
	 * gives null silently, and unparseable input is logged and gives null.
	 */
	public static Date parseTime(Context context, String sTime) {
		if (TextUtils.isEmpty(sTime)) {
			return null;
		}
		java.text.DateFormat dateFormat = DateFormat.getTimeFormat(context);
		Date result = null;
		try {
			result = dateFormat.parse(sTime);
		} catch (ParseException pe) {
			Logger.error(pe);
		}
		return result;
	}

	/**
	 * Returns the first date on or after the given date that falls upon the
	 * given day of the week.
	 * 
	 * @param fromDate
	 *            - the base date from which the next day will be found.
	 * @param weekDay
	 *            - the day of the week that next date will fall upon.
	 *            {@see java.util.Calendar}
	 * @return a date on or after "fromDate" that falls upon the given day of
	 *         the week.
	 */
	public static Date nextWeekday(Date fromDate, int weekDay) {
		// A fromDate that already falls on weekDay comes back unchanged, time included; otherwise
		// at most six days are added. weekDay must be 1 to 7, Calendar.SUNDAY to SATURDAY, for the
		// loop to end.
		Calendar c = DateUtils.toCalendar(fromDate);
		while (c.get(Calendar.DAY_OF_WEEK) != weekDay) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTime();
	}

	/**
	 * Compares to the minute: copies keep the arguments unchanged, seconds are zeroed, and
	 * floorDiv by 1000 drops milliseconds. For example, 10:15:59.900 and 10:15:00.000 compare as
	 * 0, while 10:16:00 compares as greater.
	 */
	public static int compareMinutes(Date one, Date two) {
		one = (Date)one.clone();
		one.setSeconds(0);
		two = (Date)two.clone();
		two.setSeconds(0);
		return Long.compare(Math.floorDiv(one.getTime(), 1000L), Math.floorDiv(two.getTime(), 1000L));
	}
	
	public static String formatDate(Context context, Date value) {
		if (value == null) {
			return "";
		}
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
		return dateFormat.format(value);
	}

	/**
	 * Returns the current instant with its time, not midnight; formatRelativeDay uses only its
	 * calendar day.
	 */
	public static Date today() {
		return now();
	}

	/**
	 * Keeps the current time of day; a negative iDays moves back.
	 */
	public static Date daysFromNow(int iDays) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, iDays);
		return cal.getTime();
	}
	
	/**
	 * Accepts offsets such as "+01:00" or "Z"; any failure is logged and gives null.
	 */
	public static Date parseIsoWithZone(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		Date result = null;
		try {
			result = isoWithZoneParseFormat.parse(value);
		} catch (Throwable pe) {
			Logger.error(pe);
		}
		return result;
	}

	/**
	 * Works on a copy; hours, minutes and seconds are cleared, and milliseconds are not touched.
	 */
	public static Date startOfDay(Date value) {
		if (value == null) {
			return null;
		}
		value = (Date)value.clone();
		value.setHours(0);
		value.setMinutes(0);
		value.setSeconds(0);
		return value;
	}

	public static Date addMonths(Date aDate, int iMonths) {
		Calendar cal = DateUtils.toCalendar(aDate);
		cal.add(Calendar.MONTH, iMonths);
		return cal.getTime();
	}

	public static int minutesOfDay(Date aDate) {
		return aDate.getHours() * 60 + aDate.getMinutes();
	}
	
	/**
	 * For example, 450 gives "07:30"; hours do not wrap, so 1500 gives "25:00".
	 */
	public static String formatMinutes(int minutes) {
		int hours = minutes / 60;
		int mins = minutes % 60;
		return String.format("%02d:%02d", hours, mins);
	}

	/**
	 * Null gets the "never" string, today and tomorrow get localized words, and every other date,
	 * including yesterday, gets the long date format.
	 */
	public static String formatRelativeDay(Context context, Date value) {
		if (value == null) {
			return context.getResources().getString(R.string.never);
		} else if (dayDifference(value, today()) == 0) {
			return context.getResources().getString(R.string.today);
		} else if (dayDifference(value, tomorrow()) == 0) {
			return context.getResources().getString(R.string.tomorrow);
		}
		return DateUtils.formatLongDate(context, value);
	}
	
	/**
	 * Current time of day, one calendar day ahead, like daysFromNow(1).
	 */
	public static Date tomorrow() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, 1);
		return cal.getTime();
	}

	/**
	 * The text must carry no zone and is read as UTC, as set in the static block.
	 */
	public static Date parseIsoMillis(String value) {
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		Date result = null;
		try {
			result = isoMillisFormat.parse(value);
		} catch (Throwable pe) {
			Logger.error(pe);
		}
		return result;
	}

	public static Date addDays(Date aDate, int numDays) {
		Calendar cal = DateUtils.toCalendar(aDate);
		cal.add(Calendar.DAY_OF_YEAR, numDays);
		return cal.getTime();
	}

	public static String formatTime(Context context, Date value) {
		if (value == null) {
			return "";
		}
		java.text.DateFormat dateFormat = DateFormat.getTimeFormat(context);
		return dateFormat.format(value);
	}

	public static Date dayAfterTomorrow() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, 2);
		return cal.getTime();
	}

	/**
	 * Returns null when aDate is the last day of its month, for example the 28th of a non-leap
	 * February; time of day is kept.
	 */
	public static Date nextDayInSameMonth(Date aDate) {
		Calendar cal = DateUtils.toCalendar(aDate);
		int thisMonth = cal.get(Calendar.MONTH);
		cal.add(Calendar.DAY_OF_YEAR, 1);
		// only return if the following day is in the same month
		return thisMonth == cal.get(Calendar.MONTH)? cal.getTime() : null;
	}
	
	/**
	 * getActualMaximum follows the month and year, so February gives 28 or 29; time of day is
	 * kept.
	 */
	public static Date endOfMonth(Date aDate) {
		Calendar cal = DateUtils.toCalendar(aDate);
		int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal.getTime();
	}

	/**
	 * The full weekday name in the default locale.
	 */
	public static String dayName(Date aDate) {
		Calendar cal = DateUtils.toCalendar(aDate);
		return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.getDefault());
	}

	public static int dayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Zero-based, as Calendar.MONTH is, so January is 0.
	 */
	public static int monthOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * {@see java.util.Calendar}
	 * 
	 * @param aDate
	 * @return day of the week, starting with Sunday on index one through
	 *         Saturday.
	 */
	public static int weekdayOf(Date aDate) {
		Calendar cal = DateUtils.toCalendar(aDate);
		return cal.get(Calendar.DAY_OF_WEEK);
	}
	
	public static String formatIsoWithZone(Date value) {
		if (value == null) {
			return null;
		}
		String result = isoWithZoneFormat.format(value);
		
		// ISO 8601 TZD portion requires colon
		int last = result.length();
		// For example, a zone formatted as "+0100" has '1' three characters from the end and
		// becomes "+01:00"; text that already ends in "+01:00" has ':' there and is left
		// unchanged.
		if (result.charAt(last - 3) != ':') {
			result = result.substring(0, last - 2) + ":" + result.substring(last - 2, last);
		}
		return result;
	}

}
