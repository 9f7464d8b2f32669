/*
 * Reads one integer from field 4 of a packet row but writes it to the tracker's third value, not
 * the first.
 */
package com.miletor.medilio.peer;

import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.NumberParser;

/**
 * <p>Represents a tracker with an integer secondary value.</p>
 */
final class IntSecondaryRow implements RowWriter {

	private int value3;

	@Override
	public void applyTo(Tracker tracker) {
		tracker.setValue3(value3);
	}

	@Override
	public void readFrom(String[] fields) {
		value3 = NumberParser.parseInt(fields[4]);
	}
}
