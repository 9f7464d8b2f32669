package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.Record;
import com.miletor.time.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores records in the "records" table. Trackers, visits and medicaments point at a record, and a
 * scheduler's template is the record whose id is the scheduler's templateId.
 */
public class RecordDao extends BaseDao {

	/**
	 * Every column readRecord reads must be listed here. Order is free, as values are read by
	 * name.
	 */
	private static final String[] columns = new String[] {
			"id", "personId", "type", "status", "date", "scheduledDate", "notes", "schedulerRepetitionId"
	};

	public RecordDao(MedilioDatabaseHelper database) {
		super(database);
	}

	@Override
	protected int insertEntity(Entity entity) {
		return insert("records", entity);
	}

	public Record findById(int recordId) {
		return (Record) super.findById("records", columns, recordId);
	}

	public Record findByTemplateId(int templateId) {
		return findById(templateId);
	}

	protected Record readRecord(Cursor cursor) {
		Record record = new Record();
		record.setId(getInt(cursor, "id"));
		record.setPersonId(getInt(cursor, "personId"));
		record.setRecordType(RecordType.fromString(getString(cursor, "type")));
		record.setRecordStatus(PreparationState.fromString(getString(cursor, "status")));
		record.setDate(getDate(cursor, "date"));
		record.setScheduledDate(getDate(cursor, "scheduledDate"));
		record.setNotes(getString(cursor, "notes"));
		record.setSchedulerRepetitionId(getInt(cursor, "schedulerRepetitionId"));
		return record;
	}

	protected void bindRecord(ContentValues values, Record record) {
		values.put("personId", record.getPersonId());
		// The record type and status must not be null, since their codes are written.
		values.put("type", record.getRecordType().getCode());
		values.put("status", record.getRecordStatus().getCode());
		// Both dates are stored as ISO text with their zone, which the datetime() comparisons
		// below parse.
		values.put("date", DateUtils.formatIsoWithZone(record.getDate()));
		values.put("scheduledDate", DateUtils.formatIsoWithZone(record.getScheduledDate()));
		values.put("notes", record.getNotes());
		values.put("schedulerRepetitionId", record.getSchedulerRepetitionId());
	}

	@Override
	protected void fillValues(ContentValues values, Entity entity) {
		bindRecord(values, (Record) entity);
	}

	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("records");
		sql.append("(");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("personId").append(" INTEGER,");
		sql.append("type").append(" INTEGER,");
		sql.append("status").append(" INTEGER,");
		sql.append("date").append(" TEXT,");
		sql.append("scheduledDate").append(" TEXT,");
		sql.append("notes").append(" TEXT,");
		sql.append("schedulerRepetitionId").append(" INTEGER");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	protected Entity readEntity(Cursor cursor) {
		return readRecord(cursor);
	}

	public boolean save(Record record) {
		return save("records", record);
	}

	public int delete(Record record) {
		return delete("records", record);
	}

	public int deleteByPersonId(int personId) {
		SQLiteDatabase db = database.getWritableDatabase();
		// Returns the number of rows removed, which is 0 for a person without records.
		return db.delete("records", "personId = ?", new String[] { String.valueOf(personId) });
	}

	/**
	 * Records done or scheduled on the day of the given date or later.
	 */
	public List<Record> findByDate(Date date) {
		// Person id 0 drops the person filter, and no upper bound leaves the range open.
		return findDated(0, DateUtils.startOfDay(date), null);
	}

	/**
	 * Records of the person done or scheduled from one date up to another.
	 */
	public List<Record> findBetween(int personId, Date from, Date to) {
		// Unlike the day lookups, from and to are used as given, not moved to a day start.
		return findDated(personId, from, to);
	}

	/**
	 * Done records of the person dated on or after the given date, oldest first.
	 */
	public List<Record> findSince(int personId, Date since) {
		// Only the date column counts here. Unlike findDated, scheduledDate is not consulted.
		return query("personId = ? AND status = ? AND datetime(date) >= datetime(?)", new String[] {
				String.valueOf(personId), String.valueOf(PreparationState.Done.getCode()),
				DateUtils.formatIsoWithZone(since)
		});
	}

	/**
	 * Records done or scheduled on the day of the given date; a person id of 0 takes every person.
	 */
	public List<Record> getRecordsOnDate(Date date, int personId) {
		// For example, a date at 15:30 on the 4th gives 00:00 on the 4th up to 00:00 on the 5th,
		// with the end excluded.
		return findDated(personId, DateUtils.startOfDay(date), DateUtils.startOfDay(DateUtils.addDays(date, 1)));
	}

	/**
	 * Records done or scheduled on a day after the given date; a person id of 0 takes every person.
	 */
	public List<Record> getRecordsAfterDate(Date date, int personId) {
		// Starts at 00:00 of the next day, so later times on the given day are left out.
		return findDated(personId, DateUtils.startOfDay(DateUtils.addDays(date, 1)), null);
	}

	/**
	 * Records whose date or scheduled date falls from "from" (inclusive) to "to" (exclusive, none
	 * when null). Dates are compared through SQLite's datetime, so their zones are taken into
	 * account.
	 */
	protected List<Record> findDated(int personId, Date from, Date to) {
		StringBuilder selection = new StringBuilder("(");
		List<String> args = new ArrayList<String>();
		// Either date may match. A NULL column makes its datetime NULL, so that half is false.
		appendRange(selection, args, "date", from, to);
		selection.append(" OR ");
		appendRange(selection, args, "scheduledDate", from, to);
		selection.append(")");
		// Appended after the closing parenthesis, so the person condition applies to both date
		// checks.
		if (personId != 0) {
			selection.append(" AND personId = ?");
			args.add(String.valueOf(personId));
		}
		return query(selection.toString(), args.toArray(new String[args.size()]));
	}

	private void appendRange(StringBuilder selection, List<String> args, String column, Date from, Date to) {
		// With a "to", this yields (datetime(date) >= datetime(?) AND datetime(date) <
		// datetime(?)) and two arguments.
		selection.append("(datetime(").append(column).append(") >= datetime(?)");
		args.add(DateUtils.formatIsoWithZone(from));
		if (to != null) {
			selection.append(" AND datetime(").append(column).append(") < datetime(?)");
			args.add(DateUtils.formatIsoWithZone(to));
		}
		selection.append(")");
	}

	protected List<Record> query(String selection, String[] args) {
		SQLiteDatabase db = database.getReadableDatabase();
		return readAll(db.query("records", columns, selection, args, null, null, "date", null));
	}

}
