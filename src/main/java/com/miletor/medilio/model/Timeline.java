package com.miletor.medilio.model;

import com.miletor.medilio.dao.MedilioDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Groups records by the person they belong to. Every record goes into the flat records list, and
 * each distinct person gets one PersonWithRecords entry, in the order the person first appears.
 */
public class Timeline extends Entity {

    private Object key;
    private Vector records;
    private Vector persons;

    public Timeline() {
        super();
        this.records = new Vector();
        this.persons = new Vector();
    }

    /**
     * The person of each record is looked up through personMap. A record whose person matches no
     * existing group starts a new group; a record whose person, resolved through database, is null
     * is still kept in records and gets no group of its own.
     */
    public Timeline(MedilioDatabaseHelper database, Object key, HashMap personMap, List records) {
        this();
        this.key = key;
        boolean processed;
        PersonWithRecords group;
        Person person;

        for (Object entry : records) {
            Record record = (Record) entry;
            this.records.add(record);

            processed = false;

            // attach the record to the group of its person, if one exists already
            for (Object item : this.persons) {
                group = (PersonWithRecords) item;

                // Looked up again for every existing group. With no groups yet, the lookup is
                // skipped and the first record opens a group if its person is found.
                person = record.getPersonFromMap(personMap);

                if (group.getPerson().equals(person))
                {
                    group.addRecord(record);
                    processed = true;
                    break;
                }
            }

            if (!processed && (record.getPerson(database) != null)) {
                group = new PersonWithRecords(database, key, record);
                this.persons.add(group);
            }
        }
    }

    /**
     * Same grouping as the List constructor: a record whose person, resolved through database, is
     * null is still kept in records and gets no group of its own.
     */
    public Timeline(MedilioDatabaseHelper database, Object key, HashMap personMap, Record ... records) {
        this();
        this.key = key;
        boolean processed;
        PersonWithRecords group;
        Person person;

        for (Record record : records) {
            this.records.add(record);

            processed = false;

            for (Object item : this.persons) {
                group = (PersonWithRecords) item;

                person = record.getPersonFromMap(personMap);

                if (group.getPerson().equals(person))
                {
                    group.addRecord(record);
                    processed = true;
                    break;
                }
            }

            // The null check here uses record.getPerson(database), while matching above uses
            // record.getPersonFromMap(personMap). The two lookups are separate.
            if (!processed && (record.getPerson(database) != null)) {
                group = new PersonWithRecords(database, key, record);
                this.persons.add(group);
            }
        }
    }

    public Object getKey() { return this.key; }

    /**
     * Adds only to the flat list. The person groups are not updated, so they can fall behind
     * records after construction.
     */
    public void addRecord(Record record) {
        this.records.add(record);
    }

    /**
     * Returns the live vector, so callers' changes alter this timeline.
     */
    public Vector getPersons() {
        return this.persons;
    }

    public Vector getRecords() {
        return this.records;
    }

    @Override
    public String toString() {
        return "Timeline{" +
                "key=" + key +
                ", recordsSize=" + records.size() +
                ", personsSize=" + persons.size() +
                '}';
    }
}
