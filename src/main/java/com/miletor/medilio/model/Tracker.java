/*
 * Holds one tracked measurement over a time interval: its measure type, source, period of day and
 * up to five float readings, which default to zero. It also links to its owning record in two
 * forms, an id and a cached Record object. loadRecord fills the cache from the database helper's
 * record DAO on first use, setRecord keeps the id in step with the object, and setRecordId drops
 * the cache when the id changes so the next loadRecord fetches the matching record.
 */
package com.miletor.medilio.model;

import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.TrackerSource;

public class Tracker extends Interval {

    private MeasureType trackerType;

    private TrackerSource trackerSource;

    private DayPeriod dayPeriod;

    private int recordId;

    private Record record;

    private float value1;

    private float value2;

    private float value3;

    private float value4;

    private float value5;

    /**
     * Defaults to a manual entry with unknown type and period and no record, recordId 0.
     */
    public Tracker() {
        super();
        this.trackerType = MeasureType.Unknown;
        this.trackerSource = TrackerSource.Manual;
        this.dayPeriod = DayPeriod.Unknown;
        this.recordId = 0;
    }

    public Tracker(MeasureType trackerType) {
        this();
        this.trackerType = trackerType;
    }

    /**
     * Prebuilds a tracker-type record carrying recordId, so loadRecord returns it without touching
     * the database; this tracker's own recordId field keeps its default of 0.
     */
    public Tracker(MeasureType trackerType, int recordId) {
        this();
        this.trackerType = trackerType;
        this.record = new Record(RecordType.Tracker, recordId);
    }

    /**
     * Returns the cached record when present; otherwise it looks up recordId through the record
     * DAO and caches what it returns, so a null result is fetched again on the next call.
     */
    public Record loadRecord(MedilioDatabaseHelper helper) {
        if (this.record == null) {
            this.record = helper.getRecordDao().findById(this.recordId);
        }
        return this.record;
    }

    public MeasureType getTrackerType() {
        return this.trackerType;
    }

    public void setValue1(float value) {
        this.value1 = value;
    }

    public void setRecordId(int recordId) {

        // a different id invalidates the cached record
        if (this.recordId != recordId) {
            this.record = null;
        }

        this.recordId = recordId;
    }

    /**
     * A null record resets recordId to 0; otherwise recordId becomes the record's id.
     */
    public void setRecord(Record record) {
        this.record = record;
        this.recordId = (this.record == null)?0:this.record.getId();
    }

    public void setTrackerSource(TrackerSource trackerSource) {
        this.trackerSource = trackerSource;
    }

    public void setTrackerType(MeasureType trackerType) {
        this.trackerType = trackerType;
    }

    public TrackerSource getTrackerSource() {
        return this.trackerSource;
    }

    public void setValue2(float value) {
        this.value2 = value;
    }

    public int getRecordId() {
        return this.recordId;
    }

    public void setValue3(float value) {
        this.value3 = value;
    }

    public DayPeriod getDayPeriod() {
        return this.dayPeriod;
    }

    public void setValue4(float value) {
        this.value4 = value;
    }

    public float getValue1() {
        return this.value1;
    }

    public void setValue5(float value) {
        this.value5 = value;
    }

    public void setDayPeriod(DayPeriod dayPeriod) {
        this.dayPeriod = dayPeriod;
    }

    public float getValue2() {
        return this.value2;
    }

    public float getValue3() {
        return this.value3;
    }

    public float getValue4() {
        return this.value4;
    }

    public float getValue5() {
        return this.value5;
    }

    @Override
    public String toString() {
        return "Tracker{" +
                "trackerType=" + trackerType +
                ", trackerSource=" + trackerSource +
                ", dayPeriod=" + dayPeriod +
                ", recordId=" + recordId +
                ", record=" + record +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", value5=" + value5 +
                '}';
    }
}
