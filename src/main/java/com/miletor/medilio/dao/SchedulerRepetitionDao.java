/*
 * Maps SchedulerRepetition objects to rows of the schedulerRepetitions table through BaseDao's
 * read, insert, fill and save hooks. Dates are stored as ISO text with zone, and the disabled
 * column holds a '|'-joined list of disabled occurrence dates. The static loadRepetitions attaches
 * each scheduler's rows before DayViewBuilder collects records. disableOnDate is how deleteRecord
 * removes a single occurrence.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miletor.common.log.Logger;
import com.miletor.time.DateUtils;
import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class SchedulerRepetitionDao extends BaseDao {
    /**
     * Names must match createTable exactly, with repetiotion spelled as it stands; findById and
     * findBySchedulerId select these four columns.
     */
    private static final String[] columns = {"id", "schedulerId", "repetiotion", "disabled"};

    public SchedulerRepetitionDao(MedilioDatabaseHelper database) {
        super(database);
    }

    @Override
    protected Entity readEntity(Cursor cursor) {
        return readRepetition(cursor);
    }

    @Override
    protected int insertEntity(Entity item) {
        return insertRepetition((SchedulerRepetition) item);
    }

    /**
     * getDate parses the stored text back into a Date; disabled stays raw text and is not split
     * here.
     */
    protected SchedulerRepetition readRepetition(Cursor cursor) {
        SchedulerRepetition repetition = new SchedulerRepetition();
        repetition.setId(getInt(cursor, "id"));
        repetition.setSchedulerId(getInt(cursor, "schedulerId"));
        repetition.setRepetition(getDate(cursor, "repetiotion"));
        repetition.setDisabledText(getString(cursor, "disabled"));
        return repetition;

    }

    @Override
    protected void fillValues(ContentValues values, Entity item) {
        writeRepetition(values, (SchedulerRepetition) item);
    }

    /**
     * id is not put into the values; the AUTOINCREMENT column supplies it on insert.
     */
    protected void writeRepetition(ContentValues values, SchedulerRepetition repetition) {
        values.put("schedulerId", repetition.getSchedulerId());
        values.put("repetiotion", DateUtils.formatIsoWithZone(repetition.getRepetition()));
        values.put("disabled", repetition.getDisabledText());
    }

    protected int insertRepetition(SchedulerRepetition repetition) {
        return super.insert("schedulerRepetitions", repetition);
    }

    protected int updateRepetition(SchedulerRepetition repetition) {
        return super.update("schedulerRepetitions", repetition);
    }

    /**
     * Runs one query per scheduler, so n schedulers mean n queries. It goes through the helper's
     * shared DAO, so no instance is needed.
     */
    public static void loadRepetitions(MedilioDatabaseHelper database, List<Scheduler> schedulers) {
        for (Scheduler scheduler : schedulers) {
            List<SchedulerRepetition> repetitions = database.getSchedulerRepetitionDao().findBySchedulerId(scheduler.getId());
            scheduler.addAllRepetitions(repetitions);
        }
    }

    /**
     * Called from onCreate, where disabled is part of the fresh schema; older databases gain it
     * through addDisabledColumn.
     */
    public void createTable(SQLiteDatabase db) {
        StringBuilder definition = new StringBuilder();
        definition.append("CREATE TABLE ").append("schedulerRepetitions").append("(");
        definition.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        definition.append("schedulerId").append(" INTEGER,");
        definition.append("repetiotion").append(" TEXT,");
        definition.append("disabled").append(" TEXT");
        definition.append(");");
        db.execSQL(definition.toString());
    }

    public SchedulerRepetition findById(int id) {
        return (SchedulerRepetition) super.findById("schedulerRepetitions", columns, id);
    }

    /**
     * Saves the item through the base save, the same as save.
     */
    public boolean saveRepetition(SchedulerRepetition item) {
        return super.save("schedulerRepetitions", item);
    }

    public boolean save(SchedulerRepetition item) {
        return super.save("schedulerRepetitions", item);
    }

    /**
     * Deletes the repetition row with the given id; returns the number of rows removed.
     */
    public int remove(int schedulerRepetitionId) {
        SQLiteDatabase db = this.database.getWritableDatabase();
        return db.delete("schedulerRepetitions", "id = ?",
                new String[]{String.valueOf(schedulerRepetitionId)});
    }

    public List findBySchedulerId(int schedulerId) {
        SQLiteDatabase db = this.database.getReadableDatabase();
        List<SchedulerRepetition> items = new Vector<SchedulerRepetition>();
        // Rows come back ordered by the repetiotion text, which sorts chronologically only while
        // the stored strings share one format and zone offset.
        Cursor cursor = db.query("schedulerRepetitions", columns, "schedulerId=?", new String[]{String.valueOf(schedulerId)}, null, null, "repetiotion ASC", null);
        // An empty cursor yields an empty list rather than null; the cursor is closed on both
        // paths.
        if (cursor.moveToFirst()) {
            do {
                SchedulerRepetition newItem = readRepetition(cursor);
                items.add(newItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    public int deleteForSchedule(int schedulerId) {
        SQLiteDatabase db = this.database.getWritableDatabase();
        return db.delete("schedulerRepetitions", "schedulerId = ?",
                new String[]{String.valueOf(schedulerId)});
    }

    /**
     * Reads the row, appends the formatted date to disabled and writes the row back. An empty
     * value becomes D1, then D1|D2 after a second call. Nothing checks for duplicates, so
     * disabling the same date twice stores it twice.
     */
    public boolean disableOnDate(int schedulerRepetitionId, Date date) {
        SchedulerRepetition item = findById(schedulerRepetitionId);
        Logger.log("deleteForId - id = ? - " + schedulerRepetitionId);
        // TextUtils.isEmpty treats null and an empty value alike, so the first disabled date is
        // stored without a leading '|'.
        if (TextUtils.isEmpty(item.getDisabledText())) {
            item.setDisabledText(DateUtils.formatIsoWithZone(date));
        } else {
            item.setDisabledText(item.getDisabledText()
                    + "|" + DateUtils.formatIsoWithZone(date));
        }
        int updated = updateRepetition(item);
        return updated > 0;
    }

}
