/*
 * Describes a visit over a time interval, with place and city text and links to a record and a
 * doctor. Each link is kept as an id plus a lazily loaded object: loadRecord and loadDoctor fetch
 * through the database helper's DAOs only while the object is null, the setters taking an object
 * copy its id (0 for null), and the id setters drop the cached object when the id changes.
 */
package com.miletor.medilio.model;

import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.RecordType;

public class Visit extends Interval {

    private int recordId;

    private Record record;

    private int doctorId;

    private Doctor doctor;

    private String place;

    private String city;

    /**
     * Prebuilds a visit-type record so loadRecord needs no lookup; the recordId field itself stays
     * 0.
     */
    public Visit(int recordId) {
        super();
        this.doctorId = 0;
        this.record = new Record(RecordType.Visit, recordId);
    }

    public Visit() {
        super();
        this.doctorId = 0;
    }

    /**
     * Copies the two ids, place and city but neither cached object, so record and doctor load
     * again on demand; the interval times and state start unset.
     */
    public Visit(Visit copy) {
        super();
        this.recordId = copy.recordId;
        this.doctorId = copy.doctorId;
        this.place = copy.place;
        this.city = copy.city;
    }

    public int getRecordId() {
        return this.recordId;
    }

    public Record loadRecord(MedilioDatabaseHelper helper) {
        if (this.record == null) {
            this.record = helper.getRecordDao().findById(this.recordId);
        }
        return this.record;
    }

    public void setRecordId(int recordId) {

        // A changed id clears the cached record so loadRecord fetches the new one.
        if (this.recordId != recordId) {
            this.record = null;
        }

        this.recordId = recordId;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
        this.doctorId = (this.doctor == null)?0:this.doctor.getId();
    }

    public void setRecord(Record record) {
        this.record = record;
        this.recordId = (this.record == null)?0:this.record.getId();
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getDoctorId() {
        return this.doctorId;
    }

    public Doctor loadDoctor(MedilioDatabaseHelper helper) {
        if (this.doctor == null)
            this.doctor = helper.getDoctorDao().getDoctor(this.doctorId);

        return doctor;
    }

    public void setDoctorId(int doctorId) {

        if (this.doctorId != doctorId) {
            this.doctor = null;
        }

        this.doctorId = doctorId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPlace() {
        return this.place;
    }

    public String getCity() {
        return this.city;
    }

    @Override
    public String toString() {
        return "Visit{" +
                "id=" + getId() +
                ", recordId=" + recordId +
                ", record=" + record +
                ", doctorId=" + doctorId +
                ", doctor=" + doctor +
                ", place='" + place + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
