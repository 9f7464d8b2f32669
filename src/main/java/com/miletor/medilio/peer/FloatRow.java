package com.miletor.medilio.peer;

import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.NumberParser;

/**
 * <p>Saves tracker data with a single floating point value.</p>
 */
final class FloatRow implements RowWriter {

	/**
	 * Read from field 4.
	 */
	private float value1;

	@Override
	public void applyTo(Tracker tracker) {
		tracker.setValue1(value1);
	}

	@Override
	public void readFrom(String[] fields) {
		// Field 4 is the first value after the four shared fields.
		value1 = NumberParser.parseFloatValue(fields[4]);
	}
}
