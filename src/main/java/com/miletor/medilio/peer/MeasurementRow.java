/*
 * Reads two integers and three floats from fields 4 to 8 of an activity row and writes all five
 * into a tracker. Before writing it may fill in the third and fourth values from the database. It
 * keeps the connection so it can reach a context while applying.
 */
package com.miletor.medilio.peer;

import android.content.Context;

import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.model.PhysicalActivity;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.BmiUtils;
import com.miletor.medilio.util.NumberParser;
import com.miletor.medilio.util.RecordUtils;

import java.util.Date;

/**
 * <p>Represents an activity tracker row with five values; missing third and fourth values are computed.</p>
 */
final class MeasurementRow implements RowWriter {

	final PeerConnection socket;
	private int value1;
	private int value2;
	private float value3;
	private float value4;
	private float value5;

	MeasurementRow(PeerConnection socket) {
		this.socket = socket;
	}

	@Override
	public void applyTo(Tracker tracker) {
		Context context = socket.getContext();
		MedilioDatabaseHelper helper = new MedilioDatabaseHelper(context);
		// A zero value3 is replaced by the person's latest weight, truncated to a whole
		// number.
		if (value3 == 0) {
			Record record = tracker.loadRecord(helper);
			value3 = (int) BmiUtils.latestWeight(helper, record.getPersonId(), new Date());
		}
		// The fourth value is derived from the activity whose id is the first value, the weight
		// and the second value. This runs only when that activity exists and both the second value
		// and the weight are positive; otherwise the fourth value stays 0.
		if (value4 == 0) {
			PhysicalActivity activity = helper.getActivityDao().getActivity(value1);
			if (activity != null && value2 > 0 && value3 > 0) {
				value4 = RecordUtils.scaleByRate(activity, value3, value2);
			}
		}
		tracker.setValue1(value1);
		tracker.setValue2(value2);
		tracker.setValue3(value3);
		tracker.setValue4(value4);
		tracker.setValue5(value5);
	}

	@Override
	public void readFrom(String[] fields) {
		value1 = NumberParser.parseInt(fields[4]);
		value2 = NumberParser.parseInt(fields[5]);
		value3 = NumberParser.parseFloatValue(fields[6]);
		value4 = NumberParser.parseFloatValue(fields[7]);
		value5 = NumberParser.parseFloatValue(fields[8]);
	}
}
