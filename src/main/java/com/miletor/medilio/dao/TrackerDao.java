/*
 * Maps Tracker models to and from the trackers table, on top of BaseDao's generic insert, find,
 * save and delete calls. Each row holds a measure type, a source and a day period stored as
 * integer codes, the id of its owning row in records, and five float slots from value1 to value5.
 * The person-level queries reach a person only through that records row with an inner join, so
 * they never return a tracker whose recordId matches no record. readTracker turns rows into
 * objects for each query written in this class and for the readEntity hook.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.TrackerSource;
import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.Tracker;
import com.miletor.time.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class TrackerDao extends BaseDao {

	/**
	 * Projection used by findById and findByRecordId; its order matches the table that createTable
	 * builds.
	 */
	private static final String[] columns = { "id", "type", "source", "recordId", "dayPeriod", "value1", "value2", "value3", "value4", "value5" };

	public TrackerDao(MedilioDatabaseHelper database) {

		super(database);
	}

	/**
	 * The cast means that any Entity other than a Tracker passed through this hook raises
	 * ClassCastException.
	 */
	@Override
	protected int insertEntity(Entity entity) {

		return insert((Tracker) entity);
	}

	protected int insert(Tracker entity) {

		return super.insert("trackers", entity);
	}

	public Tracker findById(int id) {

		return (Tracker) super.findById("trackers", columns, id);
	}

	/**
	 * Newest tracker of a done record of the person, dated on or before the given date,
	 * whose value at the given index is not zero.
	 */
	public Tracker findLatestBefore(int personId, MeasureType trackerType, Date date, int index) {

		SQLiteDatabase db = database.getReadableDatabase();
		Tracker tracker = null;

		// The index is spliced into a column name, so index 3 yields t.value3!=0, and an index
		// outside 1 to 5 names a column the table lacks, which makes the query fail. date() cuts
		// both sides to the calendar day, so a record later on the same day as the given moment
		// still matches.
		StringBuilder sql = new StringBuilder("SELECT")//
				.append(" t.* ")//
				.append(" FROM ").append("trackers").append(" t")//
				.append(" INNER JOIN ").append("records").append(" r")//
				.append(" ON t.").append("recordId")//
				.append("=").append("r.").append("id")//
				.append(" WHERE t.").append("type").append("=").append(trackerType.getValue())//
				.append(" AND r.").append("status").append("=").append(PreparationState.Done.getCode())//
				.append(" AND r.").append("personId").append("=").append(personId)//
				.append(" AND t.value").append(index).append("!=").append("0")//
				.append(" AND date(r.").append("date").append(")<=date('").append(DateUtils.formatIsoWithZone(date)).append("')")//
				.append(" ORDER BY ").append("r.").append("date").append(" DESC");//

		Cursor cursor = db.rawQuery(sql.toString(), new String[] {});

		// Only the first row is read; records with equal dates come back in no fixed order, and
		// null is returned when nothing matches.
		if (cursor.moveToFirst()) {

			tracker = readTracker(cursor);
			cursor.close();
		} else {

			cursor.close();
		}

		return tracker;
	}

	/**
	 * Reads columns by name, so it works on both the column projection and the t.* join result.
	 * The three coded columns are fetched as text for fromString, while writeValues stores them as
	 * integers.
	 */
	protected Tracker readTracker(Cursor cursor) {

		Tracker entity = new Tracker();

		entity.setId(getInt(cursor, "id"));
		entity.setTrackerType(MeasureType.fromString(cursor.getString(cursor.getColumnIndex("type"))));
		entity.setTrackerSource(TrackerSource.fromString(cursor.getString(cursor.getColumnIndex("source"))));
		entity.setRecordId(getInt(cursor, "recordId"));
		entity.setDayPeriod(DayPeriod.fromString(cursor.getString(cursor.getColumnIndex("dayPeriod"))));
		entity.setValue1(getFloat(cursor, "value1"));
		entity.setValue2(getFloat(cursor, "value2"));
		entity.setValue3(getFloat(cursor, "value3"));
		entity.setValue4(getFloat(cursor, "value4"));
		entity.setValue5(getFloat(cursor, "value5"));
		return entity;
	}

	/**
	 * Returns every Done tracker of the type for the person, with no ORDER BY, so the list order
	 * is not fixed; an empty Vector comes back when none match.
	 */
	public List findByPersonAndType(int personId, MeasureType type) {

		SQLiteDatabase db = database.getReadableDatabase();
		List entities = new Vector();

		StringBuilder sql = new StringBuilder("SELECT")//
				.append(" t.* ")//
				.append(" FROM ").append("trackers").append(" t")//
				.append(" INNER JOIN ").append("records").append(" r")//
				.append(" ON t.").append("recordId")//
				.append("=").append("r.").append("id")//
				.append(" WHERE t.").append("type").append("=").append(type.getValue())//
				.append(" AND r.").append("personId").append("=").append(personId)//
				.append(" AND r.").append("status").append("=").append(String.valueOf(PreparationState.Done.getCode()));//

		Cursor cursor = db.rawQuery(sql.toString(), new String[] {});

		if (cursor.moveToFirst()) {

			do {
				entities.add(readTracker(cursor));
			} while (cursor.moveToNext());

		}

		cursor.close();
		return entities;
	}

	@Override
	protected void fillValues(ContentValues values, Entity entity) {

		writeValues(values, (Tracker) entity);
	}

	/**
	 * id is not written. type, source and dayPeriod must be non-null because their codes are read
	 * without checks, and all five value slots are written even when they are zero.
	 */
	protected void writeValues(ContentValues values, Tracker entity) {

		values.put("type", entity.getTrackerType().getValue());
		values.put("source", entity.getTrackerSource().getCode());

		values.put("recordId", entity.getRecordId());
		values.put("dayPeriod", entity.getDayPeriod().getCode());

		values.put("value1", entity.getValue1());
		values.put("value2", entity.getValue2());
		values.put("value3", entity.getValue3());
		values.put("value4", entity.getValue4());
		values.put("value5", entity.getValue5());
	}

	/**
	 * recordId has no foreign key, so deleting a record leaves its trackers in this table.
	 */
	public void createTable(SQLiteDatabase db) {

		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("trackers").append("(");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("type").append(" INTEGER,");
		sql.append("source").append(" INTEGER,");
		sql.append("recordId").append(" INTEGER,");
		sql.append("dayPeriod").append(" INTEGER,");

		sql.append("value1").append(" REAL,");
		sql.append("value2").append(" REAL,");
		sql.append("value3").append(" REAL,");
		sql.append("value4").append(" REAL,");
		sql.append("value5").append(" REAL");

		sql.append(");");
		db.execSQL(sql.toString());
	}

	public int delete(Tracker entity) {

		return super.delete("trackers", entity);
	}

	/**
	 * If several trackers share a recordId, only one is returned and which one is not fixed; null
	 * when there are none.
	 */
	public Tracker findByRecordId(int recordId) {

		SQLiteDatabase db = database.getReadableDatabase();
		Tracker tracker = null;

		Cursor cursor = db.query("trackers", columns, "recordId=?", new String[] { String.valueOf(recordId) }, null, null, null, null);

		if (cursor.moveToFirst()) {

			tracker = readTracker(cursor);
			cursor.close();
		} else {

			cursor.close();
		}

		return tracker;
	}

	@Override
	protected Entity readEntity(Cursor cursor) {

		return readTracker(cursor);
	}

	/**
	 * Unlike findByPersonAndType, this keeps every record status and every measure type.
	 */
	public List listByPersonId(int personId) {

		SQLiteDatabase db = database.getReadableDatabase();
		List entities = new Vector();

		StringBuilder sql = new StringBuilder("SELECT")//
				.append(" t.* ")//
				.append(" FROM ").append("trackers").append(" t")//
				.append(" INNER JOIN ").append("records").append(" r")//
				.append(" ON t.").append("recordId")//
				.append("=").append("r.").append("id")//
				.append(" WHERE r.").append("personId").append("=").append(personId);//

		Cursor cursor = db.rawQuery(sql.toString(), new String[] {});

		if (cursor.moveToFirst()) {

			do {
				entities.add(readTracker(cursor));
			} while (cursor.moveToNext());

		}

		cursor.close();
		return entities;
	}

	public boolean save(Tracker entity) {

		return super.save("trackers", entity);
	}

	/**
	 * The whole list is read and its cursor closed before any delete runs; each row then goes
	 * through a separate delete call, with no transaction opened here.
	 */
	public void removeByPersonId(int personId) {

		for (Object entity : listByPersonId(personId)) {

			delete((Tracker) entity);
		}

	}

}
