package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.measure.Validity;
import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.Scheduler;
import com.miletor.time.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Stores schedulers in the "schedulers" table. A scheduler's person is the person of its template
 * record; its repetitions are kept by SchedulerRepetitionDao and loaded separately.
 */
public class SchedulerDao extends BaseDao {

	/**
	 * Column order for every query and findById; the names must match readScheduler, bindScheduler
	 * and createTable.
	 */
	private static final String[] columns = new String[] {
			"id", "type", "dateFrom", "dateTo", "every", "status", "templateId"
	};

	public SchedulerDao(MedilioDatabaseHelper database) {
		super(database);
	}

	@Override
	protected int insertEntity(Entity entity) {
		return insert("schedulers", entity);
	}

	public Scheduler findById(int schedulerId) {
		return (Scheduler) super.findById("schedulers", columns, schedulerId);
	}

	/**
	 * Reads by column name, so it works on any cursor holding these columns, including the s.*
	 * join in findByPersonId.
	 */
	protected Scheduler readScheduler(Cursor cursor) {
		Scheduler scheduler = new Scheduler();
		scheduler.setId(getInt(cursor, "id"));
		scheduler.setSchedulerType(RecurrenceType.fromString(getString(cursor, "type")));
		scheduler.setDateFrom(getDate(cursor, "dateFrom"));
		scheduler.setDateTo(getDate(cursor, "dateTo"));
		scheduler.setEvery(getInt(cursor, "every"));
		scheduler.setSchedulerStatus(Validity.fromString(getString(cursor, "status")));
		scheduler.setTemplateId(getInt(cursor, "templateId"));
		return scheduler;
	}

	/**
	 * The id is not bound here; the AUTOINCREMENT key assigns it on insert. Type and status must
	 * be set, since their codes are read without a null check.
	 */
	protected void bindScheduler(ContentValues values, Scheduler scheduler) {
		values.put("type", scheduler.getSchedulerType().getCode());
		values.put("dateFrom", DateUtils.formatIsoWithZone(scheduler.getDateFrom()));
		values.put("dateTo", DateUtils.formatIsoWithZone(scheduler.getDateTo()));
		values.put("every", scheduler.getEvery());
		values.put("status", scheduler.getSchedulerStatus().getCode());
		values.put("templateId", scheduler.getTemplateId());
	}

	@Override
	protected void fillValues(ContentValues values, Entity entity) {
		bindScheduler(values, (Scheduler) entity);
	}

	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("schedulers");
		sql.append("(");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// type and status hold enum codes; the dates hold ISO text with zone, which the queries
		// read back through datetime().
		sql.append("type").append(" INTEGER,");
		sql.append("dateFrom").append(" TEXT,");
		sql.append("dateTo").append(" TEXT,");
		sql.append("every").append(" INTEGER,");
		sql.append("status").append(" INTEGER,");
		sql.append("templateId").append(" INTEGER");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	protected Entity readEntity(Cursor cursor) {
		return readScheduler(cursor);
	}

	public boolean save(Scheduler scheduler) {
		return save("schedulers", scheduler);
	}

	public int delete(Scheduler scheduler) {
		return delete("schedulers", scheduler);
	}

	/**
	 * Schedulers not ended before the day of the given date; the days they repeat on are left to
	 * Scheduler.repetitionsFor.
	 */
	public List<Scheduler> findByDate(Date date) {
		// datetime() on both sides compares the stored texts as times. A null dateTo has no end,
		// so such a row always matches.
		return query("dateTo IS NULL OR datetime(dateTo) >= datetime(?)", new String[] {
				DateUtils.formatIsoWithZone(DateUtils.startOfDay(date))
		});
	}

	/**
	 * Active schedulers that run on the day of the given date.
	 */
	public List<Scheduler> getActiveSchedulersOn(Date date) {
		return getActiveSchedulersOnLimit(date, 0);
	}

	/**
	 * Active schedulers that run on some day of the given number of days before the date, up to
	 * and including the date's day.
	 */
	public List<Scheduler> getActiveSchedulersOnLimit(Date date, int days) {
		// A scheduler counts if it starts before the next day begins and ends no earlier than the
		// start of the first day. Example: a date on day D with days 3 needs dateFrom before D+1
		// 00:00 and dateTo at or after D-3 00:00.
		return query("status = ? AND datetime(dateFrom) < datetime(?)"
				+ " AND (dateTo IS NULL OR datetime(dateTo) >= datetime(?))", new String[] {
				String.valueOf(Validity.Active.getCode()),
				DateUtils.formatIsoWithZone(DateUtils.startOfDay(DateUtils.addDays(date, 1))),
				DateUtils.formatIsoWithZone(DateUtils.startOfDay(DateUtils.addDays(date, -days)))
		});
	}

	/**
	 * Active schedulers starting on the day of the given date or later.
	 */
	public List<Scheduler> getSchedulersStartingAfter(Date date) {
		// Compared with the start of the day, so a start earlier on that same day still counts.
		return query("status = ? AND datetime(dateFrom) >= datetime(?)", new String[] {
				String.valueOf(Validity.Active.getCode()),
				DateUtils.formatIsoWithZone(DateUtils.startOfDay(date))
		});
	}

	/**
	 * Schedulers whose template record belongs to the person.
	 */
	public List<Scheduler> findByPersonId(int personId) {
		SQLiteDatabase db = database.getReadableDatabase();
		StringBuilder sql = new StringBuilder("SELECT");
		sql.append(" s.* ");
		sql.append(" FROM ").append("schedulers").append(" s");
		sql.append(" INNER JOIN ").append("records").append(" r");
		// Inner join: schedulers whose template record is gone are not returned.
		sql.append(" ON s.").append("templateId").append("=").append("r.").append("id");
		sql.append(" WHERE r.").append("personId").append(" = ?");
		return readAll(db.rawQuery(sql.toString(), new String[] { String.valueOf(personId) }));
	}

	/**
	 * The scheduler whose template is the given record, or null.
	 */
	public Scheduler getByRecordId(int recordId) {
		List<Scheduler> list = findByTemplateId(recordId);
		// There is no ORDER BY, so when one template has several schedulers, which one is returned
		// is not fixed.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Deletes the person's schedulers with their repetitions.
	 */
	public void deleteSchedulersForPerson(int personId) {
		deleteWithRepetitions(findByPersonId(personId));
	}

	/**
	 * Ends the schedulers of the template on the day before the given date, so that the date's
	 * occurrence and the later ones are dropped.
	 */
	public int closeSchedulersFromTemplate(int templateId, Date date) {
		SQLiteDatabase db = database.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Queries keep a scheduler while dateTo is at or after a day's start. Example: a date on
		// day D sets dateTo to D-1 00:00, so day D-1 still matches and day D does not. Status is
		// left unchanged, every scheduler of the template is updated, and the row count is
		// returned.
		values.put("dateTo", DateUtils.formatIsoWithZone(DateUtils.startOfDay(DateUtils.addDays(date, -1))));
		return db.update("schedulers", values, "templateId = ?", new String[] { String.valueOf(templateId) });
	}

	/**
	 * Deletes the schedulers of the template with their repetitions, so no occurrence of the series
	 * is left; records already made stay.
	 */
	public void deleteSchedulersForTemplate(int templateId) {
		deleteWithRepetitions(findByTemplateId(templateId));
	}

	private void deleteWithRepetitions(List<Scheduler> schedulers) {
		for (Scheduler scheduler : schedulers) {
			// Repetitions go first, so none is left under a removed scheduler id.
			database.getSchedulerRepetitionDao().deleteForSchedule(scheduler.getId());
			delete(scheduler);
		}
	}

	protected List<Scheduler> findByTemplateId(int templateId) {
		return query("templateId = ?", new String[] { String.valueOf(templateId) });
	}

	protected List<Scheduler> query(String selection, String[] args) {
		SQLiteDatabase db = database.getReadableDatabase();
		return readAll(db.query("schedulers", columns, selection, args, null, null, null, null));
	}

}
