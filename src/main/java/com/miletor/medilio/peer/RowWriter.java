package com.miletor.medilio.peer;

import com.miletor.medilio.model.Tracker;

/**
 * <p>Extracts values from a packet</p>
 */
public interface RowWriter {

	/**
	 * <p>Reads values from raw packet row.</p>
	 *
	 * @param fields the row
	 */
	public void readFrom(String[] fields);

	/**
	 * <p>Applies the data to a tracker.</p>
	 *
	 * @param tracker the tracker which we are saving
	 */
	public void applyTo(Tracker tracker);
}
