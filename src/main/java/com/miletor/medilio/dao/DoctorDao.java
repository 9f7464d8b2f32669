/*
 * Persists Doctor contact records, including an optional photo blob, in the doctors table through
 * BaseDao's shared find, save and delete plumbing. readDoctor and bindDoctor convert between a
 * Doctor and a row by column name, so the order of the columns array need not match the order
 * createTable declares.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Entity;

import java.util.List;

public class DoctorDao extends BaseDao {
	
	/**
	 * Includes photo, so getDoctor and getAllDoctors load each doctor's image bytes along with the
	 * text fields.
	 */
	public static final String[] columns = new String[] {
			"id", "name", "position", "email", 
			"phone", "address", "city", "place", "notes", "photo"
	};
	
	public static final String[] columnsNoPhoto = new String[] {
		"id", "name", "position", "email", 
		"phone", "address", "city", "place", "notes"
    };

	public DoctorDao(MedilioDatabaseHelper database) {
		super(database);
	}

	protected int insertDoctor(Doctor doctor) {
		return insert("doctors", doctor);
	}

	@Override
	protected int insertEntity(Entity entity) {
		return insertDoctor((Doctor) entity);
	}

	public Doctor getDoctor(int doctorId) {
		return (Doctor) super.findById("doctors", columns, doctorId);
	}

	/**
	 * Every column read here must be in the projection passed to the query. photo goes through
	 * getBlob, so a NULL photo gives null image bytes.
	 */
	protected Doctor readDoctor(Cursor cursor) {
		Doctor doctor = new Doctor();
		doctor.setId(getInt(cursor, "id"));
		doctor.setName(getString(cursor, "name"));
		doctor.setPosition(getString(cursor, "position"));
		doctor.setEmail(getString(cursor, "email"));
		doctor.setPhone(getString(cursor, "phone"));
		doctor.setPlace(getString(cursor, "place"));
		doctor.setAddress(getString(cursor, "address"));
		doctor.setCity(getString(cursor, "city"));
		doctor.setNotes(getString(cursor, "notes"));
		doctor.setImageBytes(getBlob(cursor, "photo"));
		return doctor;
	}

	public List getAllDoctors() {
		return super.findAll("doctors", columns);
	}

	/**
	 * No id is bound, so inserts get an id from AUTOINCREMENT and updates leave the row's id as it
	 * is.
	 */
	protected void bindDoctor(ContentValues values, Doctor doctor) {
		values.put("name", doctor.getName());
		values.put("position", doctor.getPosition());
		values.put("email", doctor.getEmail());
		values.put("phone", doctor.getPhone());
		values.put("place", doctor.getPlace());
		values.put("address", doctor.getAddress());
		values.put("city", doctor.getCity());
		values.put("notes", doctor.getNotes());
		values.put("photo", doctor.getImageBytes());
	}
	
    @Override
	protected void fillValues(ContentValues values, Entity entity) {
    	bindDoctor(values, (Doctor) entity);
    }
    
    public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("doctors");
		sql.append("(");
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("name").append(" TEXT,");
		sql.append("position").append(" TEXT,");
		sql.append("email").append(" TEXT,");
		sql.append("phone").append(" TEXT,");
		sql.append("place").append(" TEXT,");
		sql.append("address").append(" TEXT,");
		sql.append("city").append(" TEXT,");
		sql.append("notes").append(" TEXT,");
		sql.append("photo").append(" BLOB");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	public int deleteDoctor(Doctor doctor) {
		return delete("doctors", doctor);
	}

    @Override
    protected Entity readEntity(Cursor cursor) {
        return readDoctor(cursor);
    }
    
    /**
     * A doctor with id 0 is inserted and given its new id. Any other id updates that row, and the
     * result is false unless exactly one row changed.
     */
    public boolean saveDoctor(Doctor doctor) {
    	return save("doctors", doctor);
	}

}
