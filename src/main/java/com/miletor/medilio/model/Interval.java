/*
 * Base entity for anything with a start time, an end time and an integer state, all null or zero
 * at construction.
 */
package com.miletor.medilio.model;

import com.miletor.time.DateUtils;

import java.util.Date;

public class Interval extends Entity {

    private int state;

    private Date startTime;

    private Date endTime;

    public Interval() {
        super();
        this.state = 0;
        this.startTime = null;
        this.endTime = null;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() { return this.state; }

    public Date getStartTime() {
        return this.startTime;
    }

    /**
     * Stamps the start with DateUtils.today(), replacing any earlier value; markEnd does the same
     * for the end time.
     */
    public void markStart() {
        this.startTime = DateUtils.today();
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public void markEnd() {
        this.endTime = DateUtils.today();
    }
}
