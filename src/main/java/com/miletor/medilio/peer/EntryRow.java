/*
 * Parses the four leading fields every imported watch row shares: row id, start date, end date and
 * person id, in that order; the import handlers use them to fill in each saved record.
 */
package com.miletor.medilio.peer;

import android.content.Context;

import com.miletor.time.DateUtils;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.util.NumberParser;
import com.miletor.medilio.util.AppPreferences;

import java.util.Date;

/**
 * <p>General values shared between typies of requests.</p>
 */
public class EntryRow {

	public final int rowId;
	public final int personId;
	public final Date endDate;
	public final Date startDate;

	public EntryRow(Context context, MedilioDatabaseHelper helper, String[] fields) {
		rowId = NumberParser.parseIntOr(fields[0], 0);
		startDate = DateUtils.parseIsoMillis(fields[1]);
		endDate = DateUtils.parseIsoMillis(fields[2]);
		// A person id that parses to 0 is replaced with the primary person id from the app
		// preferences.
		int personId = NumberParser.parseIntOr(fields[3], 0);
		if (personId == 0) {
			personId = new AppPreferences(context, helper).getPrimaryPersonId();
		}
		this.personId = personId;
	}
}
