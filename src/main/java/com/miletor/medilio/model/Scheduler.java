/*
 * Describes a recurring plan: a recurrence type, a validity window from dateFrom to dateTo, a
 * template record found by templateId, and a list of SchedulerRepetition time points.
 * collectRecords walks a range of days and returns, for each day, the stored records that fall on
 * it. It also adds a fresh copy of the template for every repetition due that day that has no
 * stored record yet. repetitionsFor picks the due repetitions by type and window, and
 * isRepetitionRecorded matches stored records by repetition id and minute. createRecord stamps
 * each template copy with the day and the repetition's time.
 */
package com.miletor.medilio.model;

import com.miletor.time.DateUtils;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.measure.Validity;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Scheduler extends Entity {
    private RecurrenceType schedulerType = RecurrenceType.Unknown;
    private Date dateFrom;
    private Date dateTo;
    private int every = 1;
    private Validity schedulerStatus = Validity.Unknown;
    private int templateId = 0;
    /**
     * Repetitions are interpreted according to schedulerType, which is why setSchedulerType
     * empties this list.
     */
    private List repetitions = new Vector();

    public Scheduler() {
    }

    public Scheduler(RecurrenceType schedulerType) {
        this.schedulerType = schedulerType;
        dateFrom = new Date();
    }

    /**
     * Returns null when the template record is missing. The copy takes the template's id, the
     * repetition's id and the repetition's own disabled-dates list, the same list object rather
     * than a copy. It is scheduled on the given day's year, month and day, at the repetition's
     * hour and minute with seconds set to zero.
     */
    public Record createRecord(MedilioDatabaseHelper helper, SchedulerRepetition rep, Date date) {
        Record template = findTemplate(helper);
        if (template == null)
            return null;
        Record repRecord = new Record(template);
        repRecord.setId(templateId);
        repRecord.setSchedulerRepetitionId(rep.getId());
        repRecord.setDisabledDates(rep.getDisabledDates());
        Date r = rep.getRepetition();
        repRecord.setScheduledDate(new Date(date.getYear(), date.getMonth(), date.getDate(),
                r.getHours(), r.getMinutes()));
        return repRecord;
    }

    /**
     * Starts at from and moves one day at a time with DateUtils.nextDayInSameMonth. It stops after
     * the day whose dayDifference to to is 0, or when no next day is returned. For each day,
     * stored non-template records whose effective date falls on it are added first, then generated
     * records for repetitions not yet recorded.
     */
    public static List collectRecords(MedilioDatabaseHelper helper, Date from, Date to, List schedulers, List recordsCollection) {
        List result = new Vector();
        Date day = from;
        while (true) {
            Iterator itRecords = recordsCollection.iterator();
            while (itRecords.hasNext()) {
                Record r = (Record) itRecords.next();
                if (r.getRecordStatus() != PreparationState.Templated &&
                        DateUtils.dayDifference(r.getEffectiveDate(), day) == 0)
                    result.add(r);
            }
            Iterator it = schedulers.iterator();
            while (it.hasNext()) {
                Scheduler scheduler = (Scheduler) it.next();
                List repetitions = scheduler.repetitionsFor(day);
                // A null list (the day is outside the scheduler's window, or the type has no day
                // rule) and an empty list both mean nothing is due that day.
                if (repetitions == null || repetitions.size() < 1)
                    continue;
                Iterator itRep = repetitions.iterator();
                while (itRep.hasNext()) {
                    SchedulerRepetition rep = (SchedulerRepetition) itRep.next();
                    // A stored record for this repetition and day takes the place of the generated
                    // one, so the day is not listed twice.
                    if (isRepetitionRecorded(scheduler, rep, day, recordsCollection))
                        continue;
                    Record record = scheduler.createRecord(helper, rep, day);
                    if (record != null)
                        result.add(record);
                }
            }
            if (DateUtils.dayDifference(day, to) == 0)
                break;
            else
                day = DateUtils.nextDayInSameMonth(day);
            if (day == null)
                break;
        }
        return result;
    }

    /**
     * A repetition counts as recorded when some non-template record carries its id and has a
     * scheduled date equal, to the minute, to the occurrence that occurrenceOn computes for this
     * scheduler's type and day.
     */
    private static boolean isRepetitionRecorded(Scheduler scheduler, SchedulerRepetition repetition, Date day, List collection) {
        boolean isRecorded = false;
        Iterator itRecords = collection.iterator();
        while (itRecords.hasNext()) {
            Record record = (Record) itRecords.next();
            if (record.getRecordStatus() == PreparationState.Templated)
                continue;
            if (record.getSchedulerRepetitionId() == repetition.getId()) {
                Date date = record.getScheduledDate();
                if (date != null &&
                        DateUtils.compareMinutes(date,
                                repetition.occurrenceOn(scheduler.getSchedulerType(), day)) == 0) {
                    isRecorded = true;
                    break;
                }
            }
        }
        return isRecorded;
    }

    private List repetitionsOnce(Date date) {
        return null;
    }

    /**
     * Every repetition is due on every day inside the window; a new list is returned and the
     * stored list itself is not handed out.
     */
    private List repetitionsDaily(Date date) {
        List repetitionList = new Vector();
        Iterator itmRep = repetitions.iterator();
        while (itmRep.hasNext()) {
            SchedulerRepetition rep = (SchedulerRepetition) itmRep.next();
            repetitionList.add(rep);
        }
        return repetitionList;
    }

    /**
     * A repetition is due when its date falls on the same weekday as the day; its calendar date
     * does not otherwise matter.
     */
    private List repetitionsWeekly(Date date) {
        List repetitionList = new Vector();
        int weekdaySource = DateUtils.weekdayOf(date);
        Iterator it = repetitions.iterator();
        while (it.hasNext()) {
            SchedulerRepetition rep = (SchedulerRepetition) it.next();
            if (weekdaySource == DateUtils.weekdayOf(rep.getRepetition()))
                repetitionList.add(rep);
        }
        return repetitionList;
    }

    /**
     * A repetition is due when the day of month matches, so one set on day 31 matches only days
     * numbered 31.
     */
    private List repetitionsMonthly(Date date) {
        List repetitionList = new Vector();
        int dayDate = DateUtils.dayOfMonth(date);
        Iterator it = repetitions.iterator();
        while (it.hasNext()) {
            SchedulerRepetition rep = (SchedulerRepetition) it.next();
            if (dayDate == DateUtils.dayOfMonth(rep.getRepetition()))
                repetitionList.add(rep);
        }
        return repetitionList;
    }

    /**
     * Due once a year, when both the day of month and the month match the repetition's date.
     */
    private List repetitionsYearly(Date date) {
        List repetitionList = new Vector();
        int dayDate = DateUtils.dayOfMonth(date);
        int monthDate = DateUtils.monthOf(date);
        Iterator it = repetitions.iterator();
        while (it.hasNext()) {
            SchedulerRepetition rep = (SchedulerRepetition) it.next();
            int dayRep = DateUtils.dayOfMonth(rep.getRepetition());
            int monthRep = DateUtils.monthOf(rep.getRepetition());
            if (dayDate == dayRep && monthDate == monthRep)
                repetitionList.add(rep);
        }
        return repetitionList;
    }

    private List repetitionsFirstDayInMonth(Date date) {
        return null;
    }

    public Record findTemplate(MedilioDatabaseHelper helper) {
        return helper.getRecordDao().findById(templateId);
    }

    public RecurrenceType getSchedulerType() {
        return schedulerType;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void addAllRepetitions(List repetitions) {
        this.repetitions.addAll(repetitions);
    }

    public void setEvery(int every) {
        this.every = every;
    }

    public void setSchedulerStatus(Validity schedulerStatus) {
        this.schedulerStatus = schedulerStatus;
    }

    public void setSchedulerType(RecurrenceType recurrenceType) {
        this.schedulerType = recurrenceType;
        repetitions.clear();
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    /**
     * Wraps the date in a repetition linked to this scheduler and appends it.
     */
    public void addRepetition(Date date) {
        SchedulerRepetition repetition = new SchedulerRepetition(this, date);
        repetitions.add(repetition);
    }

    public int getEvery() {
        return every;
    }

    /**
     * Returns null when the date lies outside the window bounded by dateFrom and, if set, dateTo,
     * as measured by DateUtils.dayDifference. Otherwise returns the list for the scheduler's type,
     * which stays null for a type with no case below.
     */
    public List repetitionsFor(Date date) {
        List list = null;
        RecurrenceType type = getSchedulerType();
        if (DateUtils.dayDifference(dateFrom, date) > 0)
            return list;

        if (dateTo != null && DateUtils.dayDifference(date, dateTo) > 0)
            return list;

        switch(type) {
            case Daily:
                list = repetitionsDaily(date);
                break;
            case FirstDayInMonth:
                list = repetitionsFirstDayInMonth(date);
                break;
            case Monthly:
                list = repetitionsMonthly(date);
                break;
            case Once:
                list = repetitionsOnce(date);
                break;
            case Weekly:
                list = repetitionsWeekly(date);
                break;
            case Yearly:
                list = repetitionsYearly(date);
                break;
        }
        return list;
    }

    public Validity getSchedulerStatus() {
        return schedulerStatus;
    }

    public int getTemplateId() {
        return templateId;
    }


    public List getRepetitions() {
        return repetitions;
    }

    /**
     * The date of the first repetition in list order, or null when there are none.
     */
    public Date getFirstDate() {
        return repetitions.size() > 0 ? ((SchedulerRepetition) repetitions.get(0)).getRepetition() : null;
    }

    @Override
    public String toString() {
        return "Scheduler{" +
                "schedulerType=" + schedulerType +
                ", dateFrom=" + dateFrom +
                ", dateTo=" + dateTo +
                ", every=" + every +
                ", schedulerStatus=" + schedulerStatus +
                ", templateId=" + templateId +
                ", repetitions=" + repetitions +
                '}';
    }
}
