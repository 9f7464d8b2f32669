/*
 * Builds the Timeline groups for a day view from the shared database helper, using active
 * schedulers and their repetitions, stored records and the person map. For each day or range,
 * loadRepetitions fills the scheduler objects in place before Scheduler.collectRecords merges
 * those occurrences with stored records. The result then goes through Record.filterPending and is
 * sorted by scheduled time, and the sorted list is wrapped in a Timeline keyed by the range's
 * start Date. groupByHalfHour instead buckets one day's records into Timelines keyed by the
 * Integer from Record.toMinutes.
 */
package com.miletor.medilio.dao;

import android.content.res.Resources;

import com.miletor.time.DateUtils;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DayViewBuilder {
    private MedilioDatabaseHelper database;
    /**
     * Shared by every build method to order each group's records by scheduled time.
     */
    Comparator timeComparator = new EventTimeComparator(this);


    public DayViewBuilder(MedilioDatabaseHelper database) {
        this.database = database;
    }

    /**
     * Linear search over the groups built so far, matching the Integer key exactly. A null return
     * tells groupByHalfHour to open a new group. A group whose key is not an Integer throws
     * ClassCastException.
     */
    private Timeline findGroupByHour(List<Timeline> list, int hours) {

        for (Timeline eventGroup : list) {
            if (( (Integer) eventGroup.getKey() ) == hours) {
                return eventGroup;
            }
        }
        return null;
    }

    /**
     * Returns three Timelines: today, tomorrow, and the range from the day after tomorrow up to
     * today plus days, each keyed by its start Date.
     */
    public List buildDayList(Resources res, int days) {
        Date today = DateUtils.today();
        Date tomorrow = DateUtils.tomorrow();
        Date dayAfter = DateUtils.dayAfterTomorrow();
        // End of the later range; with days = 7 it is today + 7 days. If days is below 2, it falls
        // before dayAfter, and the later range is left to collectRecords.
        Date toDate = DateUtils.addDays(today, days);

        List<Timeline> eventGroups = new ArrayList<Timeline>();

        // Fetched once and shared by all three Timelines instead of being re-read per group.
        HashMap personMap = database.getPersonDao().getPersonMap();

        /* today */
        List<Scheduler> schedulers = database.getSchedulerDao().getActiveSchedulersOn(today);
        // Repetitions are attached to these same scheduler objects, which collectRecords receives
        // next, so this must run first.
        SchedulerRepetitionDao.loadRepetitions(database, schedulers);
        List<Record> storedRecords = database.getRecordDao().getRecordsOnDate(today, 0);

        // The same date is passed as start and end, so only that one day's occurrences are
        // combined with the stored records.
        List<Record> events = Scheduler.collectRecords(database, today, today,
                schedulers, storedRecords);


        // Today is the only group here filtered with true; buildDayListWithNext passes false for
        // today instead.
        List<Record> filtered = Record.filterPending(events, true);
        Collections.sort(filtered, timeComparator);
        eventGroups.add(new Timeline(database, today, personMap, filtered));

                /* tomorrow */
        schedulers = database.getSchedulerDao().getActiveSchedulersOn(tomorrow);
        SchedulerRepetitionDao.loadRepetitions(database, schedulers);
        storedRecords = database.getRecordDao().getRecordsOnDate(tomorrow, 0);
        events = Scheduler.collectRecords(database, tomorrow, tomorrow, schedulers, storedRecords);
        filtered = Record.filterPending(events, false);

        Collections.sort(filtered, timeComparator);
        eventGroups.add(new Timeline(database, tomorrow, personMap, filtered));

                /* later */
        schedulers = database.getSchedulerDao().getActiveSchedulersOnLimit(toDate, days);
        // Unlike the per-day lookups, the later range's schedulers come from
        // getActiveSchedulersOnLimit(toDate, days).
        SchedulerRepetitionDao.loadRepetitions(database, schedulers);
        // Stored records come from after tomorrow, but the range start is dayAfter, so
        // collectRecords must drop any that fall outside it.
        storedRecords = database.getRecordDao().getRecordsAfterDate(tomorrow, 0);
        events = Scheduler.collectRecords(database, dayAfter, toDate, schedulers, storedRecords);
        filtered = Record.filterPending(events, false);
        Collections.sort(filtered, timeComparator);
        eventGroups.add(new Timeline(database, dayAfter, personMap, filtered));

        // All three keys are Dates, so DateGroupComparator's casts hold; it orders the groups by
        // their start dates.
        Collections.sort(eventGroups, new DateGroupComparator(this));

        return eventGroups;
    }


    /**
     * Buckets one day's records by half hour: minutes 0–29 go to :00 and 30–59 to :30, so 14:45
     * lands in toMinutes(14, 30). Records are neither filtered nor sorted here. Groups appear in
     * the order their first record is met.
     */
    public List groupByHalfHour(Resources res, HashMap personMap, Date date) {
        List<Scheduler> schedulers =
                database.getSchedulerDao().getActiveSchedulersOn(date);
        SchedulerRepetitionDao.loadRepetitions(database, schedulers);
        List<Record> storedRecords = database.getRecordDao().getRecordsOnDate(date, 0);
        List<Record> events = Scheduler.collectRecords(database, date, date, schedulers, storedRecords);

        List<Timeline> eventGroups = new ArrayList<Timeline>();

        Date time;
        int groupHour;

        for (Record record : events) {

            // The effective date, not the scheduled one, picks the bucket. Date.getHours and
            // getMinutes read it in the default time zone.
            time = record.getEffectiveDate();
            int minutes = time.getMinutes() < 30 ? 0 : 30;
            groupHour = Record.toMinutes(time.getHours(), minutes);

            Timeline group = findGroupByHour(eventGroups, groupHour);
            if (group != null) {
                group.addRecord(record);
            } else {
                // The first record with a new key opens a group; later records with that key are
                // added through addRecord.
                group = new Timeline(database, groupHour, personMap, record);
                eventGroups.add(group);
            }

        }
        return eventGroups;
    }

    /**
     * Builds the same three groups as buildDayList with two changes. Today is filtered with false.
     * The later range takes schedulers from getSchedulersStartingAfter(dayAfterTomorrow) instead
     * of getActiveSchedulersOnLimit.
     */
    public List buildDayListWithNext(Resources res, int days) {
        Date today = DateUtils.today();
        Date tomorrow = DateUtils.tomorrow();
        Date dayAfter = DateUtils.dayAfterTomorrow();
        Date toDate = DateUtils.addDays(today, days);

        List<Timeline> eventGroups = new ArrayList<Timeline>();

        HashMap personMap = database.getPersonDao().getPersonMap();

        /* today */
        List<Scheduler> schedulers = database.getSchedulerDao().getActiveSchedulersOn(today);
        SchedulerRepetitionDao.loadRepetitions(database, schedulers);
        List<Record> storedRecords = database.getRecordDao().getRecordsOnDate(today, 0);

        List<Record> events = Scheduler.collectRecords(database, today, today,
                schedulers, storedRecords);


        List<Record> filtered = Record.filterPending(events, false);
        Collections.sort(filtered, timeComparator);
        eventGroups.add(new Timeline(database, today, personMap, filtered));

                /* tomorrow */
        schedulers = database.getSchedulerDao().getActiveSchedulersOn(tomorrow);
        SchedulerRepetitionDao.loadRepetitions(database, schedulers);
        storedRecords = database.getRecordDao().getRecordsOnDate(tomorrow, 0);
        events = Scheduler.collectRecords(database, tomorrow, tomorrow, schedulers, storedRecords);
        filtered = Record.filterPending(events, false);

        Collections.sort(filtered, timeComparator);
        eventGroups.add(new Timeline(database, tomorrow, personMap, filtered));

        // A second dayAfterTomorrow call. It feeds only the scheduler lookup, while dayAfter still
        // starts the collected range and keys the group.
        Date dayAfterTomorrow = DateUtils.dayAfterTomorrow();
        schedulers = database.getSchedulerDao().getSchedulersStartingAfter(dayAfterTomorrow);
        SchedulerRepetitionDao.loadRepetitions(database, schedulers);
        storedRecords = database.getRecordDao().getRecordsAfterDate(tomorrow, 0);
        events = Scheduler.collectRecords(database, dayAfter, toDate, schedulers, storedRecords);
        filtered = Record.filterPending(events, false);
        Collections.sort(filtered, timeComparator);
        eventGroups.add(new Timeline(database, dayAfter, personMap, filtered));

        // SecondDateGroupComparator orders ascending by Date key, the same as DateGroupComparator.
        Collections.sort(eventGroups, new SecondDateGroupComparator(this));

        return eventGroups;

    }

}
