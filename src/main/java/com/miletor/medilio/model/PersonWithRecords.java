/*
 * Groups records under one person and a key chosen by the caller, starting from the record passed
 * to the constructor.
 */
package com.miletor.medilio.model;

import com.miletor.medilio.dao.MedilioDatabaseHelper;

import java.util.List;
import java.util.Vector;

public class PersonWithRecords {

	private Person person;
	private List records;
	private Object key;
	
	public PersonWithRecords(MedilioDatabaseHelper database, Object key, Record record) {

		this.key = key;
		person = record.getPerson(database);

		// When the record yields no person, records stays null, so addRecord and toString then
		// throw NullPointerException; check getPerson first.
		if (person != null) {
			records = new Vector();
			records.add(record);
		}
	}
	
	public Object getKey() {
	
		return key;
	}

	public void addRecord(Record record) {

		records.add(record);
	}

	public Person getPerson() {

		return person;
	}

	public List getRecords() {

		return records;
	}

	@Override
	public String toString() {

		return "PersonWithRecords{" + "key=" + key + ", personToString=" + person.toString() + ", recordsSize=" + records.size() + '}';
	}
	
}
