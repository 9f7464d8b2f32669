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
     * The person of each record is looked up through hq. A record whose person matches no existing
     * group starts a new group; a record whose person, resolved through h, is null is still kept in
     * records and gets no group of its own.
     */
    public Timeline(MedilioDatabaseHelper h, Object key, HashMap hq, List records) {
        this();
        this.key = key;
        boolean processed;
        PersonWithRecords pwr;
        Person p;

        for (Object o : records) {
            Record r = (Record) o;
            this.records.add(r);

            processed = false;

            // attach the record to the group of its person, if one exists already
            for (Object opwr : this.persons) {
                pwr = (PersonWithRecords) opwr;

                // Looked up again for every existing group. With no groups yet, the lookup is
                // skipped and the first record opens a group if its person is found.
                p = r.getPersonFromMap(hq);

                if (pwr.getPerson().equals(p))
                {
                    pwr.addRecord(r);
                    processed = true;
                    break;
                }
            }

            if (!processed && (r.getPerson(h) != null)) {
                pwr = new PersonWithRecords(h, key, r);
                this.persons.add(pwr);
            }
        }
    }

    /**
     * Same grouping as the List constructor: a record whose person, resolved through h, is null is
     * still kept in records and gets no group of its own.
     */
    public Timeline(MedilioDatabaseHelper h, Object key, HashMap hq, Record ... records) {
        this();
        this.key = key;
        boolean processed;
        PersonWithRecords pwr;
        Person p;

        for (Record r : records) {
            this.records.add(r);

            processed = false;

            for (Object opwr : this.persons) {
                pwr = (PersonWithRecords) opwr;

                p = r.getPersonFromMap(hq);

                if (pwr.getPerson().equals(p))
                {
                    pwr.addRecord(r);
                    processed = true;
                    break;
                }
            }

            // The null check here uses r.getPerson(h), while matching above uses
            // r.getPersonFromMap(hq). The two lookups are separate.
            if (!processed && (r.getPerson(h) != null)) {
                pwr = new PersonWithRecords(h, key, r);
                this.persons.add(pwr);
            }
        }
    }

    public Object getKey() { return this.key; }

    /**
     * Adds only to the flat list. The person groups are not updated, so they can fall behind
     * records after construction.
     */
    public void addRecord(Record r) {
        this.records.add(r);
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
