/*
 * Reads one integer from field 4 of a packet row and stores it as the tracker's first value.
 */
package com.miletor.medilio.peer;

import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.NumberParser;

/**
 * <p>Represents a tracker with an integer value.</p>
 */
final class IntRow implements RowWriter {

	private int value1;

	@Override
	public void applyTo(Tracker tracker) {
		tracker.setValue1(value1);
	}

	@Override
	public void readFrom(String[] fields) {
		value1 = NumberParser.parseInt(fields[4]);
	}
}
