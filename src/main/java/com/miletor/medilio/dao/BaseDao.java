/*
 * Shared plumbing for the table DAOs. Subclasses name the table and columns and supply fillValues,
 * readEntity and insertEntity. These methods open the database, run the query or write, and call
 * back into those hooks for each row. save chooses insert or update from whether the entity's id
 * is 0. The column readers look values up by name and parse text into numbers and dates.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.model.Entity;
import com.miletor.time.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public abstract class BaseDao {
	
	protected final MedilioDatabaseHelper database;
	
	public BaseDao(MedilioDatabaseHelper database) {
		this.database = database;
	}
	
	protected abstract int insertEntity(Entity entity);

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure. The long is narrowed to int,
	 * and save treats -1 as failure.
	 */
	protected int insert(String table, Entity entity) {
		SQLiteDatabase db = database.getWritableDatabase();
		ContentValues values = new ContentValues();
		fillValues(values, entity);
		return (int) db.insert(table, null, values);
	}

	/**
	 * Yields null when no row has the id. The cursor is closed even if readEntity throws.
	 */
	protected Entity findById(String table, String[] columns, int id) {
		Entity result = null;
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query(table, columns, "id=?", new String[] {
				String.valueOf(id)
		}, null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				result = readEntity(cursor);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	protected String getString(Cursor cursor, String fieldName) {
		return cursor.getString(cursor.getColumnIndex(fieldName));
	}

	protected List findAll(String table, String[] columns) {
		SQLiteDatabase db = database.getReadableDatabase();
		return readAll(db.query(table, columns, null, null, null, null, null, null));
	}

	/**
	 * Reads every row of the cursor with readEntity and closes it.
	 */
	protected List readAll(Cursor cursor) {
		List list = new Vector();
		try {
			if (cursor.moveToFirst()) {
				do {
					list.add(readEntity(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	protected abstract void fillValues(ContentValues values, Entity entity);
	protected abstract Entity readEntity(Cursor cursor);
	
	public void deleteAll(String table) {
		SQLiteDatabase db = database.getWritableDatabase();
		db.delete(table, null, null);
	}

	/**
	 * Parses the column's text, so the column must hold a non-NULL integer. For example, a stored
	 * 42 becomes 42, while NULL makes parseInt throw.
	 */
	protected int getInt(Cursor cursor, String fieldName) {
		return Integer.parseInt(cursor.getString(cursor.getColumnIndex(fieldName)));
	}
	
	/**
	 * Writes every value fillValues puts into the row whose id equals the entity's id, and returns
	 * how many rows changed.
	 */
	protected int update(String table, Entity entity) {
		SQLiteDatabase db = database.getWritableDatabase();
		ContentValues values = new ContentValues();
		fillValues(values, entity);
		return db.update(table, values, "id = ?", new String[] { String.valueOf(entity.getId()) });
	}
	
	protected float getFloat(Cursor cursor, String fieldName) {
		return Float.parseFloat(cursor.getString(cursor.getColumnIndex(fieldName)));
	}
	
	protected int delete(String table, Entity entity) {
		SQLiteDatabase db = database.getWritableDatabase();
		return db.delete(table, "id = ?", new String[] { String.valueOf(entity.getId()) });
	}
	
	protected Date getDate(Cursor cursor, String fieldName) {
		return DateUtils.parseIsoWithZone(cursor.getString(cursor.getColumnIndex(fieldName)));
	}
	
	/**
	 * An id of 0 marks a new entity. If insertEntity returns 5, the id is set to 5 and the result
	 * is true; if it returns -1, the id stays 0 and the result is false. A non-zero id takes the
	 * update path, which must change exactly one row, so id 7 with no matching row returns false.
	 */
	protected boolean save(String table, Entity entity) {
		boolean result = true;
		if (entity.getId() == 0) {
			int newId = insertEntity(entity);
			if (newId == -1) {
				result = false;
			} else {
				entity.setId(newId);
			}
		} else {
			if (update(table, entity) != 1) {
				result = false;
			}
		}
		return result;
	}
	
	protected byte[] getBlob(Cursor cursor, String fieldName) {

		byte[] b = null;
		try {
			if (!(cursor.isNull(cursor.getColumnIndex(fieldName)))) {
				b = cursor.getBlob(cursor.getColumnIndex(fieldName));
			}
		} catch (Exception e) {
			// unreadable column is returned as no data
		}
		return b;
	}
}
