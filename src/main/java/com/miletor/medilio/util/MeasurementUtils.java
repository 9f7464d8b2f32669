/*
 * Helpers for tracker readings. They pick one of a reading's five values by a one-based index,
 * list the sorted distinct day periods, sort and group readings by the date of the record each one
 * loads from the database, and check typed numbers for a unit type. isInvalidInput picks the zero
 * rule for each unit and passes the trimmed text to isInvalidNumber.
 */
package com.miletor.medilio.util;

import android.widget.EditText;

import com.miletor.time.DateUtils;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Tracker;

import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MeasurementUtils {
	/**
	 * The index is one-based: 1 to 5 select value1 to value5, and any other index, 0 included,
	 * throws a RuntimeException.
	 */
	public static float getValueByIndex(Tracker reading, int index) {
		if (index == 1) {
			return reading.getValue1();
		} else if (index == 2) {
			return reading.getValue2();
		} else if (index == 3) {
			return reading.getValue3();
		} else if (index == 4) {
			return reading.getValue4();
		} else if (index == 5) {
			return reading.getValue5();
		} else {
			throw new RuntimeException("Illegal value index");
		}
	}
	
	/**
	 * Duplicates are found with contains, so equal periods appear once; the result is in the
	 * periods' natural order, and an empty input gives an empty list.
	 */
	public static List distinctCategories(List readings) {
		List categories = new Vector();
		Iterator iterator = readings.iterator();
		while (iterator.hasNext()) {
			Tracker reading = (Tracker)iterator.next();
			DayPeriod category = reading.getDayPeriod();
			if (!categories.contains(category)) {
				categories.add(category);
			}
		}
		Collections.sort(categories);
		return categories;
	}
	
	public static void sortByDate(MedilioDatabaseHelper database, List readings) {
		// Sorts the given list in place, oldest record date first.
		Collections.sort(readings, new ReadingDateComparator(database));
	}
	
	/**
	 * Only Pulse_bpm and Calorie accept 0. UnitType.None and any type not listed here always count
	 * as valid.
	 */
	static public boolean isInvalidInput(EditText editText, UnitType unitType) {
		boolean result = false;
		String value = editText.getText().toString().trim();
		if (unitType != UnitType.None) {
			if (unitType == UnitType.Height_cm) {
				result = isInvalidNumber(value, false);
			} else if (unitType == UnitType.Weight_g) {
				result = isInvalidNumber(value, false);
			} else if (unitType == UnitType.Weight_kg) {
				result = isInvalidNumber(value, false);
			} else if (unitType == UnitType.Pressure_mmHg) {
				result = isInvalidNumber(value, false);
			} else if (unitType == UnitType.Pulse_bpm) {
				result = isInvalidNumber(value, true);
			} else if (unitType == UnitType.Concentration_molar) {
				result = isInvalidNumber(value, false);
			} else if (unitType == UnitType.Calorie) {
				result = isInvalidNumber(value, true);
			} else if (unitType == UnitType.Speed_kmh) {
				result = isInvalidNumber(value, false);
			}
		}
		return result;
	}
	
	/**
	 * Returns true for text that does not parse, and for negatives. Zero counts as invalid unless
	 * allowZero is set: "0" is invalid with allowZero false and valid with it true, "-1" is
	 * invalid either way, and "72" is valid.
	 */
	public static boolean isInvalidNumber(String value, boolean allowZero) {
		boolean result = true;
		try {
			final float number = Float.parseFloat(value);
			if (allowZero && !(number < 0)) result = false;
			if (!allowZero && !(number <= 0)) result = false;
		} catch (Exception e) {
			// unparsable input counts as invalid
		}
		return result;
	}
	
	static public Hashtable groupByDate(MedilioDatabaseHelper database, List readings) {
		Hashtable group = new Hashtable();
		Iterator iterator = readings.iterator();
		while (iterator.hasNext()) {
			Tracker reading = (Tracker)iterator.next();
			// Each reading is keyed by the start of its record's day, so readings from different
			// times on one day share one list, kept in input order.
			Date date = DateUtils.startOfDay(reading.loadRecord(database).getDate());
			if (!group.containsKey(date)) {
				group.put(date, new Vector());
			}
			List granule = (List)group.get(date);
			granule.add(reading);
		}
		return group;
	}
}
