/*
 * Models one health record of a person (a tracker entry, visit or medicament) with its type,
 * preparation status, actual and scheduled dates, notes, and the dates on which a scheduled
 * repetition is switched off. getTitle builds a display text by looking up the linked Tracker,
 * Visit or Medicament through the DAOs of MedilioDatabaseHelper, then caches it in the transient
 * title field. The person is also loaded lazily and stays cached until the person id changes.
 * Records made by Scheduler from a template carry schedulerRepetitionId and disabledDates, which
 * filterPending reads. The static helpers split and join minute counts.
 */
package com.miletor.medilio.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.miletor.common.log.Logger;
import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.util.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Record extends Interval {

    private RecordType recordType;
    private PreparationState recordStatus;
    private int personId;
    private int schedulerRepetitionId;
    private Date date;
    private Date scheduledDate;
    private String notes;
    /**
     * Dates on which the linked scheduler repetition is skipped; filterPending compares each of
     * them with scheduledDate by day.
     */
    private List disabledDates;
    /**
     * Cache for getPerson and getPersonFromMap; setPersonId clears it when the id changes.
     */
    private Person person;
    /**
     * Built lazily by getTitle and not stored.
     */
    private transient String title;
    /**
     * Id of the record an edited copy was made from (MedicamentActivity); not stored.
     */
    private transient int originalId;

    public Record() {
        this.recordType = RecordType.Unknown;
        this.recordStatus = PreparationState.Unknown;
        this.personId = 0;
        this.schedulerRepetitionId =  0;
    }

    /**
     * Copies the type, status, person id, notes and repetition id, and clones both dates so the
     * copy can be rescheduled without touching the source. Disabled dates, the cached person and
     * title, and the source's inherited fields are not copied here.
     */
    public Record(Record record){
        this.recordType = record.recordType;
        this.recordStatus = record.recordStatus;
        this.personId = record.personId;
        if (record.date != null)
            this.date = (Date)record.date.clone();
        if (record.scheduledDate != null)
            this.scheduledDate = (Date)record.scheduledDate.clone();
        this.notes = record.notes;
        this.schedulerRepetitionId =  record.schedulerRepetitionId;
    }

    /**
     * A record created this way counts as done right away and is dated now.
     */
    public Record(RecordType recordType,
                  int personId) {
        this.recordType = recordType;
        this.recordStatus = PreparationState.Done;
        this.personId = personId;
        date = new Date();
    }

    /**
     * Example: 1 hour 30 minutes gives 90; minutesToHours(90) gives 1 and minutesOfHour(90) gives
     * 30.
     */
    public static int toMinutes(int hours, int minutes) {
        return 60 * hours+minutes;
    }


    private String describeActivity(Context context, MedilioDatabaseHelper helper, Tracker tracker) {
        // For activity trackers, value1 holds the PhysicalActivity id; the cast drops any
        // fraction.
        int id = (int) tracker.getValue1();
        PhysicalActivity activity = helper.getActivityDao().getActivity(id);
        if (activity != null) {
            AppPreferences preferences = new AppPreferences(context, helper);
            return activity.getFormattedName(preferences);
        } else {
            return context.getResources().getString(R.string.rt_an_actvity);
        }
    }

    /**
     * Returns a new list of the records that are not done and whose scheduled day is not one of
     * their disabled dates; the input list is not changed. now is created only when
     * scheduleInFuture is set, and the condition below reads it only in that case.
     */
    public static List filterPending(List records, boolean scheduleInFuture) {
        List pending = new Vector();
        Date now = scheduleInFuture ? new Date() : null;
        for (Record record : (List<Record>) records) {
            if (record.getRecordStatus() == PreparationState.Done)
                continue;

            if (record.getDisabledDates() != null) {
                boolean isDisabled = false;
                for (Date d : (List<Date>) record.getDisabledDates()) {
                    if (d != null) {
                        // A disabled date matches when DateUtils.dayDifference to the scheduled
                        // date is 0, whatever its time of day.
                        if (DateUtils.dayDifference(record.getScheduledDate(), d) == 0) {
                            isDisabled = true;
                            break;
                        }
                    }
                }

                if (isDisabled)
                    continue;
            }

            // upcoming and past scheduled records are both kept
            if (scheduleInFuture && record.getScheduledDate() != null
                    && record.getScheduledDate().getTime() >= now.getTime()) {
                pending.add(record);
            } else {
                pending.add(record);
            }
        }
        return pending;
    }

    private String describeMedicament(Context context, MedilioDatabaseHelper helper) {

        Medicament medicament = helper.getMedicamentDao().findByRecord(this.getId());
        if (medicament == null)
            return null;

        Resources resources = context.getResources();
        // Done records use the past-tense format and all others the to-do format; both take the
        // joined names as their only argument.
        String format = resources.getString(getRecordStatus() == PreparationState.Done ? R.string.rt_taked_medicament_f : R.string.rt_take_medicament_f);

        // Names 1 to 5 are appended in order, skipping empty ones; name2 to name5 are each
        // prefixed by ", ".
        String names = "";
        if (!TextUtils.isEmpty(medicament.getName1())) {
            names = names + medicament.getName1();
        }
        if (!TextUtils.isEmpty(medicament.getName2())) {
            names = names + ", " + medicament.getName2();
        }
        if (!TextUtils.isEmpty(medicament.getName3())) {
            names = names + ", " + medicament.getName3();
        }
        if (!TextUtils.isEmpty(medicament.getName4())) {
            names = names + ", " + medicament.getName4();
        }
        if (!TextUtils.isEmpty(medicament.getName5())) {
            names = names + ", " + medicament.getName5();
        }

        return String.format(format, names);
    }

    /**
     * Used only by toString; every date, including the last one, is followed by ", ".
     */
    private String formatDates(List disabledDates) {
        StringBuilder builder = new StringBuilder();
        for (Object d: disabledDates){
            builder.append((Date)d+", ");
        }
        return  builder.toString();
    }

    private String describeTracker(Context context, MedilioDatabaseHelper helper) {

        Tracker tracker = helper.getTrackerDao().findByRecordId(this.getId());
        if (tracker == null)
            return null;

        // Activity trackers are named after the PhysicalActivity they point to; other tracker
        // types use their type's label.
        if (tracker.getTrackerType() == MeasureType.Activity) {
            return describeActivity(context, helper, tracker);
        }

        Resources resources = context.getResources();

        return tracker.getTrackerType().getLabel(resources);
    }

    public static int minutesToHours(int minutes) {
        return minutes / 60;
    }

    private String describeVisit(Context context, MedilioDatabaseHelper helper) {
        Resources resources = context.getResources();

        Visit visit = helper.getVisitDao().findByRecordId(this.getId());
        if (visit == null)
            return null;

        Doctor doctor = visit.loadDoctor(helper);

        // There are three cases. No doctor gives a fixed text, and a doctor with a blank position
        // gives the short format with the name only. Otherwise both the name and the position are
        // filled in.
        String format;
        if (doctor == null) {
            format = resources.getString(R.string.rt_visit_no_doctor);
        } else {
            if (doctor.getPosition().trim().isEmpty()) {
                format = String.format(resources.getString(R.string.rt_visit_f_short), doctor.getName());
            } else {
                format = String.format(resources.getString(R.string.rt_visit_f), doctor.getName(), doctor.getPosition());
            }

        }

        return format;
    }


    public static int minutesOfHour(int minutes) {
        return minutes % 60;
    }

    /**
     * Loads the person from the database on first use, and later calls return the cached object
     * until setPersonId or setPerson changes it. If no person is found, the lookup is repeated on
     * the next call.
     */
    public Person getPerson(MedilioDatabaseHelper helper) {

        if (person == null) {
            person = helper.getPersonDao().findById(personId);
        }

        return person;
    }

    /**
     * Fills the cache from a preloaded map keyed by person id instead of from the database. An
     * already cached person is returned as is, and a missing key leaves the cache empty.
     */
    public Person getPersonFromMap(HashMap hashMap) {

        if ( (person == null) && (hashMap != null) &&
                hashMap.containsKey(personId)) {
            person = (Person) hashMap.get(personId);
        }

        return person;
    }

    /**
     * The switch result is cached only when it is non-null. A record whose linked tracker, visit
     * or medicament is missing returns null and repeats the lookup on every call.
     */
    public String getTitle(Context context, MedilioDatabaseHelper helper) {

        if (title != null)
            return title;

        Resources resources = context.getResources();
        switch (getRecordType()) {
            case Tracker:
                title = describeTracker(context, helper);
                break;
            case Visit:
                title = describeVisit(context, helper);
                break;
            case Medicament:
                title = describeMedicament(context, helper);
                break;
            default:
                title = resources.getString(R.string.rt_unknow_record_type);
                break;
        }

        return title;
    }

    public String getTitleFor(BaseActionBarActivity medilioActivity) {
        return getTitle(medilioActivity, medilioActivity.getDatabaseHelper());
    }

    /**
     * Prepared and Templated records are placed at their scheduled time. Every other status uses
     * the actual date, falling back to the scheduled date with a warning when no actual date is
     * set. Returns null when both dates are null.
     */
    public Date getEffectiveDate() {
        Date d;
        if ((recordStatus == PreparationState.Prepared ||
                recordStatus == PreparationState.Templated)
                && scheduledDate != null)
            d = scheduledDate;
        else
        if (date == null) {
            Logger.warn("No date for done record");
            d = scheduledDate;
        } else
            d = date;
        return d;
    }

    public void setRecordStatus(PreparationState recordStatus) {
        this.recordStatus = recordStatus;
    }

    /**
     * Keeps personId in step with the object; a null person sets the id to 0.
     */
    public void setPerson(Person person) {
        this.person = person;
        this.personId = person == null? 0 : person.getId();
    }

    public void setRecordType(RecordType recordType) {
        this.recordType = recordType;
    }

    /**
     * Drops the cached person only when the id actually changes, so that getPerson reloads it.
     */
    public void setPersonId(int personId) {
        if (this.personId != personId)
            person = null;
        this.personId = personId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSchedulerRepetitionId(int schedulerRepetitionId) {
        this.schedulerRepetitionId = schedulerRepetitionId;
    }

    public void setOriginalId(int originalId) {
        this.originalId = originalId;
    }

    public void setDisabledDates(List disabledDates) {
        this.disabledDates = disabledDates;
    }

    public void setScheduledDate(Date scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public RecordType getRecordType() {
        return recordType;
    }

    public PreparationState getRecordStatus() {
        return recordStatus;
    }

    public int getPersonId() {
        return personId;
    }

    public Date getDate() {
        return date;
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public String getNotes() {
        return notes;
    }

    public int getSchedulerRepetitionId() {
        return schedulerRepetitionId;
    }

    public List getDisabledDates() {
        return disabledDates;
    }

    @Override
    public String toString() {
        return "Record{" +
                "id=" + this.getId() +
                ", recordType=" + recordType +
                ", recordStatus=" + recordStatus +
                ", personId=" + personId +
                ", person=" + person +
                ", scheduledDate=" + scheduledDate +
                ", date=" + (date == null ? null : date.getTime()) +
                ", notes='" + notes + '\'' +
                ", disabledDates='" + (disabledDates == null ? "IS NULL" : formatDates(disabledDates)) +  '\''+
                ", schedulerRepetitionId=" + schedulerRepetitionId +
                ", title='" + title + '\'' +
                '}';
    }
}
