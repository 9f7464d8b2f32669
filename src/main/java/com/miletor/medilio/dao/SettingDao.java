/*
 * Stores string settings as key/value rows in the settings table, read and written as KeyValue
 * objects. The table has no id, so BaseDao's update is overridden to match rows by key.
 * saveSetting works as an upsert: it updates by key first and inserts only when that update did
 * not change exactly one row.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.KeyValue;

public class SettingDao extends BaseDao {
    private static final String[] columns = {"key", "value"};

    public SettingDao(MedilioDatabaseHelper database) {
        super(database);
    }

    @Override
    protected Entity readEntity(Cursor cursor) {
        return readSetting(cursor);
    }

    @Override
    protected int insertEntity(Entity item) {
        return insertSetting((KeyValue) item);
    }

    /**
     * Routes BaseDao's generic update to the key match, since the settings table has no id column.
     */
    @Override
    protected int update(String tableName, Entity object) {
        return updateSettingRow(tableName, (KeyValue) object);
    }

    protected KeyValue readSetting(Cursor cursor) {
        KeyValue setting = new KeyValue();
        setting.setKey(getString(cursor, "key"));
        setting.setValue(getString(cursor, "value"));
        return setting;

    }

    @Override
    protected void fillValues(ContentValues values, Entity item) {
        writeSetting(values, (KeyValue) item);
    }

    protected void writeSetting(ContentValues values, KeyValue setting) {
        values.put("key", setting.getKey());
        values.put("value", setting.getValue());
    }

    protected int insertSetting(KeyValue setting) {
        return super.insert("settings", setting);
    }

    protected int updateSetting(KeyValue setting) {
        return updateSettingRow("settings", setting);
    }

    /**
     * Rewrites both columns of every row whose key equals the setting's key and returns how many
     * rows changed.
     */
    protected int updateSettingRow(String tableName, KeyValue setting) {
        SQLiteDatabase db = database.getWritableDatabase();

        ContentValues values = new ContentValues();
        writeSetting(values, setting);
        return db.update(tableName, values, "key" + " = ?",
                new String[]{setting.getKey()});
    }

    /**
     * key has no UNIQUE constraint, so keeping one row per key rests on saveSetting trying the
     * update first.
     */
    public void createTable(SQLiteDatabase db) {
        StringBuilder definition = new StringBuilder();
        definition.append("CREATE TABLE ").append("settings").append("(");
        definition.append("key").append(" TEXT,");
        definition.append("value").append(" TEXT");
        definition.append(");");
        db.execSQL(definition.toString());
    }

    /**
     * With no matching row, update returns 0 and one row is inserted. If two rows already share
     * the key, update returns 2, and a third row is inserted as well. insert returning -1 means it
     * failed.
     */
    public boolean saveSetting(KeyValue item) {
        int updated = updateSetting(item);
        if (updated == 1) {
            return true;
        } else {
            long id = insertSetting(item);
            return id != -1;
        }
    }

    /**
     * Returns the first matching row, or null when no row has that key; the cursor is closed on
     * both paths.
     */
    public KeyValue findByKey(String key) {
        SQLiteDatabase db = this.database.getReadableDatabase();
        KeyValue setting = null;

        Cursor cursor = db.query("settings", columns, "key=?", new String[]{key}, null, null, null, null);
        if (cursor.moveToFirst()) {
            setting = readSetting(cursor);
            cursor.close();
        } else {
            cursor.close();
        }
        return setting;
    }

}
