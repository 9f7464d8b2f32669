/*
 * Keeps Medicament rows, each tied to a record by recordId and holding a day period plus five
 * pairs of name and value text. Plain reads and writes go through BaseDao. The extra queries join
 * medicaments to the records table and keep only rows whose record status equals
 * PreparationState.Templated's code, optionally narrowed to one person. deleteForPerson builds on
 * that person query, so it removes only medicaments of Templated records.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.Medicament;

import java.util.List;
import java.util.Vector;

public class MedicamentDao extends BaseDao {
	
	/**
	 * Projection for getMedicament, getAllMedicaments and findByRecord. The join queries select
	 * m.* instead and rely on the table holding these same names.
	 */
	public static final String[] columns = new String[] {
			"id", "recordId", "dayPeriod",
			"name1", "name2", "name3", "name4", "name5",
			"value1", "value2", "value3", "value4", "value5"
	};

	public MedicamentDao(MedilioDatabaseHelper database) {
		super(database);
	}

	@Override
	protected int insertEntity(Entity entity) {
		return insertMedicament((Medicament) entity);
	}

	protected int insertMedicament(Medicament medicament) {
		return insert("medicaments", medicament);
	}

	public Medicament getMedicament(int medicamentId) {
		return (Medicament) super.findById("medicaments", columns, medicamentId);
	}

	/**
	 * Works for both the projection queries and the m.* joins because every lookup is by column
	 * name. dayPeriod is rebuilt from its stored code text by DayPeriod.fromString. recordId must
	 * be non-NULL, since getInt parses it.
	 */
	protected Medicament readMedicament(Cursor cursor) {
		Medicament medicament = new Medicament();
		medicament.setId(getInt(cursor, "id"));
		medicament.setRecordId(getInt(cursor, "recordId"));
		medicament.setDayPeriod(DayPeriod.fromString(cursor.getString(cursor.getColumnIndex("dayPeriod"))));
		medicament.setName1(getString(cursor, "name1"));
		medicament.setName2(getString(cursor, "name2"));
		medicament.setName3(getString(cursor, "name3"));
		medicament.setName4(getString(cursor, "name4"));
		medicament.setName5(getString(cursor, "name5"));
		medicament.setValue1(getString(cursor, "value1"));
		medicament.setValue2(getString(cursor, "value2"));
		medicament.setValue3(getString(cursor, "value3"));
		medicament.setValue4(getString(cursor, "value4"));
		medicament.setValue5(getString(cursor, "value5"));
		return medicament;
	}

	public List getAllMedicaments() {
		return super.findAll("medicaments", columns);
	}

	@Override
	protected void fillValues(ContentValues values, Entity entity) {
		bindMedicament(values, (Medicament) entity);
	}
	
	/**
	 * Leaves id out so inserts get a table-assigned id. getDayPeriod must not be null, since its
	 * code is what gets stored.
	 */
	protected void bindMedicament(ContentValues values, Medicament medicament) {
		values.put("recordId", medicament.getRecordId());
		values.put("dayPeriod", medicament.getDayPeriod().getCode());
		values.put("name1", medicament.getName1());
		values.put("name2", medicament.getName2());
		values.put("name3", medicament.getName3());
		values.put("name4", medicament.getName4());
		values.put("name5", medicament.getName5());
		values.put("value1", medicament.getValue1());
		values.put("value2", medicament.getValue2());
		values.put("value3", medicament.getValue3());
		values.put("value4", medicament.getValue4());
		values.put("value5", medicament.getValue5());
	}
	
	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("medicaments");
		sql.append("(");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("recordId").append(" INTEGER,");
		sql.append("dayPeriod").append(" INTEGER,");
		sql.append("name1").append(" TEXT,");
		sql.append("name2").append(" TEXT,");
		sql.append("name3").append(" TEXT,");
		sql.append("name4").append(" TEXT,");
		sql.append("name5").append(" TEXT,");
		sql.append("value1").append(" TEXT,");
		sql.append("value2").append(" TEXT,");
		sql.append("value3").append(" TEXT,");
		sql.append("value4").append(" TEXT,");
		sql.append("value5").append(" TEXT");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	public int deleteMedicament(Medicament medicament) {
		return delete("medicaments", medicament);
	}

    @Override
    protected Entity readEntity(Cursor cursor) {
        return readMedicament(cursor);
    }
    
    /**
     * Returns the first row the query yields for the record, or null when the record has none. If
     * one record has several rows, no ORDER BY is given, so which row comes first is not fixed.
     */
    public Medicament findByRecord(int recordId) {
    	Medicament medicament = null;
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query("medicaments", columns, "recordId=?", new String[] {
				String.valueOf(recordId)
		}, null, null, null, null);
		if (cursor.moveToFirst()) {
			medicament = readMedicament(cursor);
			cursor.close();
		} else {
			cursor.close();
		}
		return medicament;
	}
    
    /**
     * Builds the join with the Templated status code written into the SQL text, so the argument
     * array is empty. The inner join leaves out any medicament whose recordId matches no record.
     */
    public List getActiveMedicaments() {
		SQLiteDatabase db = database.getReadableDatabase();
		List list = new Vector();
		StringBuilder sql = new StringBuilder("SELECT");
		sql.append(" m.* ");
		sql.append(" FROM ");
		sql.append("medicaments").append(" m");
		sql.append(" INNER JOIN ").append("records").append(" r");
		sql.append(" ON m.").append("recordId").append("=").append("r.").append("id");
		sql.append(" WHERE r.").append("status").append("=").append(PreparationState.Templated.getCode());
		Cursor cursor = db.rawQuery(sql.toString(), new String[] {
				
		});
		if (cursor.moveToFirst()) {
			do {
				list.add(readMedicament(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
    
    /**
     * Same join as getActiveMedicaments with a person filter added. personId is an int appended
     * straight into the SQL, so for example person 12 adds AND r.personId = 12.
     */
    public List getMedicamentsForPerson(int personId) {
		SQLiteDatabase db = database.getReadableDatabase();
		List list = new Vector();
		StringBuilder sql = new StringBuilder("SELECT");
		sql.append(" m.* ");
		sql.append(" FROM ").append("medicaments").append(" m");
		sql.append(" INNER JOIN ").append("records").append(" r");
		sql.append(" ON m.").append("recordId").append("=").append("r.").append("id");
		sql.append(" WHERE r.").append("status").append("=").append(PreparationState.Templated.getCode());
		sql.append(" AND r.").append("personId").append(" = ").append(personId);
		Cursor cursor = db.rawQuery(sql.toString(), new String[] {
				
		});
		if (cursor.moveToFirst()) {
			do {
				list.add(readMedicament(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
    
    /**
     * Inserts when the id is 0 and stores the new id on the medicament. Otherwise it updates by id
     * and returns false unless exactly one row changed.
     */
    public boolean saveMedicament(Medicament medicament) {
		return save("medicaments", medicament);
	}
    
    /**
     * Every medicament on the person's Templated records goes through deleteMedicament; one query
     * runs first, then one call per row.
     */
    public void deleteForPerson(int personId) {
		List list = getMedicamentsForPerson(personId);
		Medicament medicament;
		// The list is fully read and its cursor closed before the first delete runs, so the
		// deletes do not disturb the rows being iterated.
		for (int i = 0; i < list.size(); i++) {
			medicament = (Medicament) list.get(i);
			deleteMedicament(medicament);
		}
	}

}
