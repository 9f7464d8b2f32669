/*
 * Maps Person objects to rows of the persons table through the SyncedDao base class. readPerson
 * turns a cursor row into a Person and bindPerson fills ContentValues for writes. The base's
 * findById, findAll, save and delete run the queries and call back through readEntity, fillValues
 * and insertEntity. createTable builds the schema, with the sync columns added by
 * appendSyncColumns.
 */
package com.miletor.medilio.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletor.medilio.measure.Gender;
import com.miletor.medilio.measure.PersonRole;
import com.miletor.medilio.model.Entity;
import com.miletor.medilio.model.Person;
import com.miletor.time.DateUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Stores persons in the "persons" table, with an optional photo and the sync columns; persons
 * marked deleted are hidden from lookups.
 */
public class PersonDao extends SyncedDao {

	/**
	 * The projection for every query; readPerson reads columns by these names, so a new table
	 * column also needs its name here.
	 */
	private static final String[] columns = new String[] {
			"id", "name", "description", "birthDate", "bloodGroup", "allergies",
			"diopter", "other", "personType", "gender", "photo",
			"s_id", "s_changed", "s_deleted"
	};

	public PersonDao(MedilioDatabaseHelper database) {
		super(database);
	}

	@Override
	protected int insertEntity(Entity entity) {
		return insert("persons", entity);
	}

	public Person findById(int personId) {
		return (Person) super.findById("persons", columns, personId);
	}

	protected Person readPerson(Cursor cursor) {
		Person person = new Person();
		person.setId(getInt(cursor, "id"));
		person.setName(getString(cursor, "name"));
		person.setDescription(getString(cursor, "description"));
		// Stored as TEXT written by formatIsoWithZone in bindPerson and parsed back here.
		person.setBirthDate(getDate(cursor, "birthDate"));
		person.setBloodGroup(getString(cursor, "bloodGroup"));
		person.setAllergies(getString(cursor, "allergies"));
		person.setDiopter(getString(cursor, "diopter"));
		person.setOther(getString(cursor, "other"));
		// personType and gender are stored as integer codes and turned back into enums by
		// fromString.
		person.setPersonType(PersonRole.fromString(getString(cursor, "personType")));
		person.setGender(Gender.fromString(getString(cursor, "gender")));
		person.setImageBytes(getBlob(cursor, "photo"));
		// Fills the s_id, s_changed and s_deleted fields that the projection also selects.
		readSynced(cursor, person);
		return person;
	}

	public List<Person> getAll() {
		return super.findAll("persons", columns);
	}

	/**
	 * The persons keyed by their Integer id.
	 */
	public HashMap<Integer, Person> getPersonMap() {
		// Ids are the table's primary key, so no entry overwrites another.
		HashMap<Integer, Person> map = new HashMap<Integer, Person>();
		for (Person person : getAll()) {
			map.put(person.getId(), person);
		}
		return map;
	}

	/**
	 * The sync columns are bound with the person's fields, so a new row is stored with them too.
	 */
	protected void bindPerson(ContentValues values, Person person) {
		values.put("name", person.getName());
		values.put("description", person.getDescription());
		values.put("birthDate", DateUtils.formatIsoWithZone(person.getBirthDate()));
		values.put("bloodGroup", person.getBloodGroup());
		values.put("allergies", person.getAllergies());
		values.put("diopter", person.getDiopter());
		values.put("other", person.getOther());
		// personType and gender must be set before a save, since their codes are read here without
		// a null check.
		values.put("personType", person.getPersonType().getCode());
		values.put("gender", person.getGender().getCode());
		values.put("photo", person.getImageBytes());
		// Called for both inserts and updates through fillValues.
		bindSynced(values, person);
	}

	@Override
	protected void fillValues(ContentValues values, Entity entity) {
		bindPerson(values, (Person) entity);
	}

	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("persons");
		sql.append("(");
		// AUTOINCREMENT keeps SQLite from reusing the id of a removed row.
		sql.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		appendSyncColumns(sql);
		sql.append("name").append(" TEXT,");
		sql.append("description").append(" TEXT,");
		sql.append("birthDate").append(" TEXT,");
		sql.append("bloodGroup").append(" TEXT,");
		sql.append("allergies").append(" TEXT,");
		sql.append("diopter").append(" TEXT,");
		sql.append("other").append(" TEXT,");
		sql.append("personType").append(" INTEGER,");
		sql.append("gender").append(" INTEGER,");
		sql.append("photo").append(" BLOB");
		sql.append(");");
		db.execSQL(sql.toString());
	}

	@Override
	protected Entity readEntity(Cursor cursor) {
		return readPerson(cursor);
	}

	public boolean save(Person person) {
		// Returns the base's result for the write; whether it inserts or updates is decided in the
		// base's save.
		return save("persons", person);
	}

	public int delete(Person person) {
		return delete("persons", person);
	}

}
