/*
 * Reads two floats from fields 4 and 5 of a packet row and writes them to the tracker's first and
 * second values.
 */
package com.miletor.medilio.peer;

import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.NumberParser;

/**
 * <p>Represents a tracker with two floating point values.</p>
 */
final class FloatPairRow implements RowWriter {

	private float value1;
	private float value2;

	@Override
	public void applyTo(Tracker tracker) {
		tracker.setValue1(value1);
		tracker.setValue2(value2);
	}

	@Override
	public void readFrom(String[] fields) {
		value1 = NumberParser.parseFloatValue(fields[4]);
		value2 = NumberParser.parseFloatValue(fields[5]);
	}
}
