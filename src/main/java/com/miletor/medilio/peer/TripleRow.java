/*
 * Reads three integers from fields 4 to 6 of a packet row, such as the pressure rows that
 * PacketHandler imports, and writes them to the tracker's first three values.
 */
package com.miletor.medilio.peer;

import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.NumberParser;

/**
 * <p>Represents a tracker data with three integer values.</p>
 */
final class TripleRow implements RowWriter {

	private int value1;
	private int value2;
	private int value3;

	@Override
	public void applyTo(Tracker tracker) {
		tracker.setValue1(value1);
		tracker.setValue2(value2);
		tracker.setValue3(value3);
	}

	@Override
	public void readFrom(String[] fields) {
		value1 = NumberParser.parseInt(fields[4]);
		value2 = NumberParser.parseInt(fields[5]);
		value3 = NumberParser.parseInt(fields[6]);
	}
}
