/*
 * Extends BaseDao for tables that also carry the sync columns s_id, s_changed and s_deleted,
 * mapped to an Interval's state, start time and end time. Reads by id and full listings skip every
 * row whose s_deleted is set. Updates through this class write the sync columns together with the
 * entity's fields. appendSyncColumns supplies the matching column definitions for a CREATE TABLE
 * string.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.Interval;
import com.miletor.time.DateUtils;

import java.util.List;
import java.util.Vector;

public abstract class SyncedDao extends BaseDao {
	
	public SyncedDao(MedilioDatabaseHelper databaseHelper) {
        super(databaseHelper);
    }

    /**
     * markStart runs before the values are built, so s_changed is written from the start time as
     * it stands after that call. Entity fields and sync columns go into a single update.
     */
    protected int updateSynced(String table, Interval entity) {
        entity.markStart();
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        fillValues(values, entity);
        bindSynced(values, entity);
        return db.update(table, values, "id = ?", new String[] { String.valueOf(entity.getId()) });
    }

    @Override
    protected Entity findById(String table, String[] columns, int id) {
        return findActiveById(table, columns, id);
    }

    @Override
    protected List findAll(String table, String[] columns) {
		SQLiteDatabase db = database.getReadableDatabase();
		List list = new Vector();
		// Rows with s_deleted set are left out. An empty table, or one where every row is marked,
		// gives an empty list.
		Cursor cursor = db.query(table, columns, " (s_deleted IS NULL) ", null, null, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				list.add(readEntity(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
    
    protected void bindSynced(ContentValues values, Interval entity) {
        values.put("s_id", entity.getState());
        values.put("s_changed", DateUtils.formatIsoWithZone(entity.getStartTime()));
        values.put("s_deleted", DateUtils.formatIsoWithZone(entity.getEndTime()));
    }
    
    protected void readSynced(Cursor cursor, Interval entity) {
        entity.setState(getInt(cursor, "s_id"));
        entity.setStartTime(getDate(cursor, "s_changed"));
        entity.setEndTime(getDate(cursor, "s_deleted"));
    }
    
    /**
     * Each definition ends with a comma, so the caller must append at least one more column before
     * closing the parenthesis.
     */
    protected void appendSyncColumns(StringBuilder sql) {
        sql.append("s_id").append(" INTEGER,");
        sql.append("s_changed").append(" TEXT,");
        sql.append("s_deleted").append(" TEXT,");
    }
    
    /**
     * Routes BaseDao.save's update path here, so entities handled by a SyncedDao must be Interval
     * instances, or the cast throws.
     */
    @Override
    protected int update(String table, Entity entity) {
    	return updateSynced(table, (Interval) entity);
    }
    
    protected Interval findActiveById(String table, String[] columns, int id) {
		SQLiteDatabase db = database.getReadableDatabase();
		Interval entity = null;
		Cursor cursor = db.query(table, columns, " (s_deleted IS NULL) "
				+ " AND id=?", new String[] {
					String.valueOf(id)
				}, null, null, null, null);
		if (cursor.moveToFirst()) {
			entity = (Interval) readEntity(cursor);
		}
		cursor.close();
		return entity;
	}

    /**
     * A new row is inserted with the entity's fields and the sync columns; an existing row gets only
     * its sync columns written.
     */
    protected boolean saveSynced(String table, Interval interval) {
        boolean result = true;
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        bindSynced(values, interval);
        // Here isNew decides between insert and update, not the id-0 test that BaseDao.save uses.
        if (interval.isNew()) {
            fillValues(values, interval);
            result = db.insert(table, null, values) != -1;
        } else {
            result = db.update(table, values, "id = ?", new String[] {
                    String.valueOf(interval.getId())
            }) == 1;
        }
        return result;
    }

}
