/*
 * Maps PhysicalActivity objects to rows of the activities table on top of BaseDao. BaseDao runs
 * the queries and calls back into readEntity and fillValues, which this class routes to
 * readActivity and bindActivity. createTable builds the schema, and the columns array and those
 * two methods must match it by name. Unlike the other DAOs here, the id column is written on
 * insert and update, so a row keeps the id the activity already carries.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.PhysicalActivity;

import java.util.List;

public class ActivityDao extends BaseDao {

	/**
	 * Projection used for every read. readActivity looks each value up by name, so every name read
	 * there must also appear here.
	 */
	private static final String[] columns = new String[] {
			"id", "name", "defaultBurn", "burn59kg", "burn70kg", "burn82kg", "burn93kg"
	};
	
	public ActivityDao(MedilioDatabaseHelper database) {
		super(database);
	}

	protected int insertActivity(PhysicalActivity activity) {
		return insert("activities", activity);
	}

	@Override
	protected int insertEntity(Entity entity) {
		return insertActivity((PhysicalActivity) entity);
	}

	public PhysicalActivity getActivity(int activityId) {
		return (PhysicalActivity) super.findById("activities", columns, activityId);
	}
	
	/**
	 * Each burn column goes through getFloat, which parses the stored text. A NULL in any of them
	 * throws instead of yielding 0.
	 */
	protected PhysicalActivity readActivity(Cursor cursor) {
		PhysicalActivity activity = new PhysicalActivity();
		activity.setId(getInt(cursor, "id"));
		activity.setName(getString(cursor, "name"));
		activity.setBurnDefault(getFloat(cursor, "defaultBurn"));
		activity.setBurn59(getFloat(cursor, "burn59kg"));
		activity.setBurn70(getFloat(cursor, "burn70kg"));
		activity.setBurn82(getFloat(cursor, "burn82kg"));
		activity.setBurn93(getFloat(cursor, "burn93kg"));
		return activity;
	}
	
	/**
	 * Rows come back in whatever order the query yields, as raw List entries that callers cast to
	 * PhysicalActivity. An empty table gives an empty list.
	 */
	public List getAllActivities() {
		return super.findAll("activities", columns);
	}

	@Override
	protected void fillValues(ContentValues values, Entity entity) {
		bindActivity(values, (PhysicalActivity)entity);
	}
	
	protected void bindActivity(ContentValues values, PhysicalActivity activity) {
		values.put("id", activity.getId());
		values.put("name", activity.getName());
		values.put("defaultBurn", activity.getBurnDefault());
		values.put("burn59kg", activity.getBurn59());
		values.put("burn70kg", activity.getBurn70());
		values.put("burn82kg", activity.getBurn82());
		values.put("burn93kg", activity.getBurn93());
	}
	
	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("activities");
		sql.append("(");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("name").append(" TEXT,");
		sql.append("defaultBurn").append(" FLOAT,");
		sql.append("burn59kg").append(" FLOAT,");
		sql.append("burn70kg").append(" FLOAT,");
		sql.append("burn82kg").append(" FLOAT,");
		sql.append("burn93kg").append(" FLOAT");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	protected Entity readEntity(Cursor cursor) {
		return readActivity(cursor);
	}

}
