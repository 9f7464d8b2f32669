/*
 * Stores Attachment rows that belong to another entity, keyed by the pair of a Category code and
 * that entity's id, with a list position and an optional blob. Lookups by owner filter on both
 * parts of the pair and sort by listOrder. Saves, deletes by id and generic reads go through
 * BaseDao. Category and MediaType are written as their codes and rebuilt with fromString from the
 * stored text when read.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.common.log.Logger;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.model.Entity;

import java.util.List;
import java.util.Vector;

public class AttachmentDao extends BaseDao {

	private static final String[] columns = new String[] {
			"id", "entityTable", "entityId", "type", 
			"listOrder", "name", "content"
	};
	
	public AttachmentDao(MedilioDatabaseHelper database) {
		super(database);
	}

	protected int insertAttachment(Attachment attachment) {
		return insert("attachments", attachment);
	}

	@Override
	protected int insertEntity(Entity entity) {
		return insertAttachment((Attachment) entity);
	}
	
	/**
	 * The content blob comes from getBlob, so a NULL column gives null data. entityTable and type
	 * are read as strings because fromString rebuilds the enums from the stored code text.
	 */
	protected Attachment readAttachment(Cursor cursor) {
		Attachment attachment = new Attachment();
		attachment.setId(getInt(cursor, "id"));
		attachment.setEntityTable(Category.fromString(cursor.getString(cursor.getColumnIndex("entityTable"))));
		attachment.setEntityId(getInt(cursor, "entityId"));
		attachment.setType(MediaType.fromString(cursor.getString(cursor.getColumnIndex("type"))));
		attachment.setOrder(getInt(cursor, "listOrder"));
		attachment.setName(getString(cursor, "name"));
		attachment.setData(getBlob(cursor, "content"));
		return attachment;
	}
	
	/**
	 * Returns null when no row matches all three of owner table, owner id and attachment id.
	 * Because id is the primary key, at most one row can match, so the listOrder sort has no
	 * effect here.
	 */
	public Attachment findAttachment(Category entityTable, int entityId, int attachmentId) {
		Attachment attachment = null;

		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("attachments", columns, 
				"entityId=? AND entityTable=? AND id=?", 
				new String[] {
						String.valueOf(entityId), String.valueOf(entityTable.getCode()), String.valueOf(attachmentId)
				}, null, null, "listOrder", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			attachment = readAttachment(cursor);
		}
		cursor.close();
		return attachment;
	}

	/**
	 * No id is bound, so an insert leaves id to the table's AUTOINCREMENT and an update keeps the
	 * row's id. getEntityTable and getType must be non-null, or the getCode call throws.
	 */
	protected void bindAttachment(ContentValues values, Attachment attachment) {
		values.put("entityTable", attachment.getEntityTable().getCode());
		values.put("entityId", attachment.getEntityId());
		values.put("type", attachment.getType().getCode());
		values.put("listOrder", attachment.getOrder());
		values.put("name", attachment.getName());
		values.put("content", attachment.getData());
	}
	
	@Override
	protected void fillValues(ContentValues values, Entity entity) {
		bindAttachment(values, (Attachment) entity);
	}
	
	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("attachments");
		sql.append("(");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("entityTable").append(" INTEGER,");
		sql.append("entityId").append(" INTEGER,");
		sql.append("type").append(" INTEGER,");
		sql.append("listOrder").append(" INTEGER,");
		sql.append("name").append(" TEXT,");
		sql.append("content").append(" BLOB");
		sql.append(");");
		db.execSQL(sql.toString());
	}
	
	/**
	 * Returns true when at least one attachment of that owner was removed, and false when the
	 * owner had none.
	 */
	public boolean deleteByEntity(Category entityTable, int entityId) {
		boolean result = false;
		SQLiteDatabase db = database.getWritableDatabase();
		Logger.log("entityId=? AND entityTable=? - " + entityId + ", " + entityTable.getCode());
		int count = db.delete("attachments", "entityId=? AND entityTable=?", new String[] { String.valueOf(entityId), String.valueOf(entityTable.getCode())});
		if (count > 0) {
			result = true;
		}
		return result;
	}
	
	public int deleteAttachment(Attachment attachment) {
		return delete("attachments", attachment);
	}

	@Override
	protected Entity readEntity(Cursor cursor) {
		return readAttachment(cursor);
	}
	
	/**
	 * Returns one owner's attachments in ascending listOrder. An owner with none yields an empty
	 * list.
	 */
	public List findByEntity(Category entityTable, int entityId) {
		SQLiteDatabase db = database.getReadableDatabase();
		List list = new Vector();
		Cursor cursor = db.query("attachments", columns, 
				"entityId=? AND entityTable=?", 
				new String[] {
						String.valueOf(entityId), String.valueOf(entityTable.getCode())
				}, null, null, "listOrder", null);
		if (cursor.moveToFirst()) {
			do {
				list.add(readAttachment(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Counts the owner's rows by running the full query and taking the cursor's row count.
	 */
	public int countByEntity(Category entityTable, int entityId) {
		int result = 0;
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("attachments", columns, 
				"entityId=? AND entityTable=?", 
				new String[] {
						String.valueOf(entityId), String.valueOf(entityTable.getCode())
				}, null, null, null, null);
		result = cursor.getCount();
		cursor.close();
		return result;
	}
	
	/**
	 * Inserts when the attachment's id is 0 and writes the new id back onto it. Otherwise it
	 * updates the row with that id and returns false unless exactly one row changed.
	 */
	public boolean saveAttachment(Attachment attachment) {
		return save("attachments", attachment);
	}

}
