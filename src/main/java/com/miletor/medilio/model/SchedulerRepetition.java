/*
 * Represents one time point of a Scheduler. repetition holds the time of day and, depending on the
 * recurrence type, the weekday, the day of month, or the month and day that Scheduler matches
 * against. occurrenceOn turns it into the concrete date and time for a given day. disabledText, a
 * '|'-separated list of ISO dates, is parsed into disabledDates, which Scheduler hands on to the
 * records it generates.
 */
package com.miletor.medilio.model;

import android.text.TextUtils;

import com.miletor.time.DateUtils;
import com.miletor.medilio.measure.RecurrenceType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchedulerRepetition extends Entity {
    private int schedulerId;
    private Date repetition;
    private String disabledText;
    private List disabledDates = new ArrayList();
    private Scheduler scheduler;

    public SchedulerRepetition() {
    }

    public SchedulerRepetition(Scheduler scheduler, Date repetitionDate) {
        setScheduler(scheduler);
        setRepetition(repetitionDate);
    }

    /**
     * Copies only the scheduler id and a clone of the repetition date; the disabled dates start
     * empty and the scheduler reference starts null. A null source date throws a
     * NullPointerException.
     */
    public SchedulerRepetition(SchedulerRepetition source) {
        schedulerId = source.schedulerId;
        repetition = (Date) source.repetition.clone();
    }

    public int getSchedulerId() {
        return schedulerId;
    }

    /**
     * Keeps the repetition's hour and minute and takes the rest from date according to the type.
     * Monthly uses date's month with the repetition's day, which the lenient Date constructor
     * rolls into the next month when that day does not exist; Yearly uses date's year with the
     * repetition's month and day. Weekly moves to DateUtils.nextWeekday for the repetition's
     * weekday. Once returns the stored date object itself, and other types throw.
     */
    public Date occurrenceOn(RecurrenceType recurrenceType, Date date) {
        Date result;
        switch (recurrenceType) {
            case Daily:
                result = new Date(date.getYear(), date.getMonth(), date.getDate(),
                        repetition.getHours(), repetition.getMinutes());
                break;
            case Monthly:
                result = new Date(date.getYear(), date.getMonth(), repetition.getDate(),
                        repetition.getHours(), repetition.getMinutes());
                break;
            case Once:
                result = repetition;
                break;
            case Weekly:
                result = DateUtils.nextWeekday(date, DateUtils.weekdayOf(repetition));
                result = new Date(result.getYear(), result.getMonth(), result.getDate(),
                        repetition.getHours(), repetition.getMinutes());
                break;
            case Yearly:
                result = new Date(date.getYear(), repetition.getMonth(), repetition.getDate(),
                        repetition.getHours(), repetition.getMinutes());
                break;
            default:
                throw new RuntimeException("not implemented");
        }
        return result;
    }

    public void setSchedulerId(int schedulerId) {
        // Drops the cached Scheduler only when the id changes.
        if (this.schedulerId != schedulerId)
            scheduler = null;
        this.schedulerId = schedulerId;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        this.schedulerId = scheduler == null ? 0 : scheduler.getId();
    }

    /**
     * Parsed dates are appended to the existing list, so setting the text twice accumulates
     * entries. The separator is escaped because TextUtils.split takes a regular expression, and
     * empty segments are skipped.
     */
    public void setDisabledText(String disabledText) {
        this.disabledText = disabledText;
        if (!TextUtils.isEmpty(disabledText)){
            String[] dates = TextUtils.split(disabledText, "\\|");
            for (String date: dates) {
                if (!TextUtils.isEmpty(date))
                    disabledDates.add(DateUtils.parseIsoWithZone(date));
            }
        }
    }

    public void setRepetition(Date repetition) {
        this.repetition = repetition;
    }

    public String getDisabledText() {
        return disabledText;
    }

    public List getDisabledDates() {
        return disabledDates;
    }

    public Date getRepetition() {
        return repetition;
    }

    @Override
    public String toString() {
        return "SchedulerRepetition{" +
                "schedulerId=" + schedulerId +
                ", repetition=" + repetition +
                ", disabled='" + disabledText + '\'' +
                ", scheduler=" + scheduler +
                '}';
    }
}
