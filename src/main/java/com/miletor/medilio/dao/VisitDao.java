/*
 * Maps Visit models to the visits table, where each row ties a record id to a doctor id, plus
 * free-text city and place. It follows the same pattern as TrackerDao: the overridden hooks cast
 * to Visit and pass on to readVisit and writeValues. Person-level lookups join visits to records
 * on recordId, because a visit carries no person id of its own.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.Visit;

import java.util.List;
import java.util.Vector;

public class VisitDao extends BaseDao {

	/**
	 * Projection used by findById and findByRecordId, in the same order as the table columns.
	 */
	private static final String[] columns = { "id", "recordId", "doctorId", "city", "place" };

	public VisitDao(MedilioDatabaseHelper database) {

		super(database);
	}

	@Override
	protected int insertEntity(Entity entity) {

		return insert((Visit) entity);
	}

	protected int insert(Visit entity) {

		return super.insert("visits", entity);
	}

	public Visit findById(int id) {

		return (Visit) super.findById("visits", columns, id);
	}

	protected Visit readVisit(Cursor cursor) {

		Visit entity = new Visit();

		entity.setId(getInt(cursor, "id"));
		entity.setRecordId(getInt(cursor, "recordId"));
		entity.setDoctorId(getInt(cursor, "doctorId"));
		entity.setCity(getString(cursor, "city"));
		entity.setPlace(getString(cursor, "place"));

		return entity;
	}

	@Override
	protected void fillValues(ContentValues values, Entity entity) {

		writeValues(values, (Visit) entity);
	}

	protected void writeValues(ContentValues values, Visit entity) {

		values.put("recordId", entity.getRecordId());
		values.put("doctorId", entity.getDoctorId());
		values.put("city", entity.getCity());
		values.put("place", entity.getPlace());
	}

	public void createTable(SQLiteDatabase db) {

		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("visits").append("(");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("recordId").append(" INTEGER,");
		sql.append("doctorId").append(" INTEGER,");
		sql.append("city").append(" TEXT,");
		sql.append("place").append(" TEXT");
		sql.append(");");

		db.execSQL(sql.toString());
	}

	public int delete(Visit entity) {

		return super.delete("visits", entity);
	}

	/**
	 * Reads only the first match and returns null when the record has no visit.
	 */
	public Visit findByRecordId(int recordId) {

		SQLiteDatabase db = database.getReadableDatabase();
		Visit entity = null;

		Cursor cursor = db.query("visits", columns, "recordId=?", new String[] { String.valueOf(recordId) }, null, null, null, null);

		if (cursor.moveToFirst()) {

			entity = readVisit(cursor);
			cursor.close();

		} else {
			cursor.close();
		}

		return entity;
	}

	@Override
	protected Entity readEntity(Cursor cursor) {

		return readVisit(cursor);
	}

	/**
	 * The join filters by person only, so visits of records in any status come back, in no fixed
	 * order.
	 */
	public List listByPersonId(int personId) {

		SQLiteDatabase db = database.getReadableDatabase();
		List entities = new Vector();

		StringBuilder sql = new StringBuilder("SELECT")//
				.append(" t.* ")//
				.append(" FROM ").append("visits").append(" t")//
				.append(" INNER JOIN ").append("records").append(" r")//
				.append(" ON t.").append("recordId")//
				.append("=").append("r.").append("id")//
				.append(" WHERE r.").append("personId").append("=").append(personId);//

		Cursor cursor = db.rawQuery(sql.toString(), new String[] {});

		if (cursor.moveToFirst()) {

			do {
				entities.add(readVisit(cursor));
			} while (cursor.moveToNext());

		}

		cursor.close();
		return entities;
	}

	public boolean save(Visit entity) {

		return super.save("visits", entity);
	}

	/**
	 * Only the row count is used: true when at least one visit refers to the doctor id, false for
	 * an id that no visit uses.
	 */
	public boolean existsByDoctorId(int doctorId) {

		SQLiteDatabase db = database.getReadableDatabase();
		StringBuilder sql = new StringBuilder("SELECT * ")//
				.append(" FROM ").append("visits")//
				.append(" WHERE ").append("doctorId").append("=").append(doctorId);//

		Cursor c = db.rawQuery(sql.toString(), new String[] {});

		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	/**
	 * The list is fully read before deleting, so the query cursor is closed first; each visit is
	 * then removed by its own delete call.
	 */
	public void removeByPersonId(int personId) {

		for (Object entity : listByPersonId(personId)) {

			delete((Visit) entity);
		}
	}
}
