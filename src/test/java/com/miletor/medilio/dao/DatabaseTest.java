/*
 * Exercises MedilioDatabaseHelper and its DAOs on a database reset by TestDatabase.freshDatabase
 * before each test, with a new helper opened in setUp and closed in tearDown. Most tests save
 * rows, read them back through several finders, then delete them in dependency order. Others check
 * derived results: the timeline's day groups, the occurrences Scheduler.collectRecords builds for
 * a date, and deletes that cascade through deleteForPerson and deleteRecord. The last test turns a
 * current database into older versions by altering its schema. It then opens the dashboard so the
 * upgrade runs on that data.
 */
package com.miletor.medilio.dao;

import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.AppData;
import com.miletor.medilio.activities.DashboardPhoneActivity;
import com.miletor.medilio.activities.TestDatabase;
import com.miletor.medilio.measure.Category;

import com.miletor.medilio.measure.EventScope;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.measure.Validity;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.PersonWithRecords;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.model.Timeline;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.model.Visit;
import com.miletor.time.DateUtils;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * The application context, used for resources and for deleting the database file.
     */
    private Context context;
    /**
     * A new helper per test, built after the reset so it opens the reset state.
     */
    private MedilioDatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        // Runs before the helper is built, so the helper never sees a previous test's data.
        freshDatabase();
        context = RuntimeEnvironment.getApplication();
        helper = new MedilioDatabaseHelper(context);
    }

    @After
    public void tearDown() {
        // Closes the helper's connection so the next test's reset and new helper start without it.
        helper.close();
    }

    @Test
    public void createsTablesAndSeedsActivities() {
        // A new database already holds seeded activities, including one with id 1, but no persons.
        List activities = helper.getActivityDao().getAllActivities();
        assertFalse(activities.isEmpty());
        assertNotNull(helper.getActivityDao().getActivity(1).getName());
        assertTrue(helper.getPersonDao().getAll().isEmpty());
    }

    @Test
    public void seedsSlovakNamesInSlovakLocale() {
        Locale locale = Locale.getDefault();
        // The default locale is switched before the lookup. The finally block restores it so later
        // tests keep the previous locale even if the assertion fails.
        Locale.setDefault(new Locale("sk", "SK"));
        try {
            assertEquals("Chôdza {5km/h}", helper.getActivityDao().getActivity(1).getName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void savesFindsAndDeletesPersons() {
        Person person = newPerson("Anna");
        // Saving assigns a positive id to the passed object itself, which later lookups use.
        assertTrue(person.getId() > 0);

        Person found = helper.getPersonDao().findById(person.getId());
        assertEquals("Anna", found.getName());
        assertEquals("0+", found.getBloodGroup());
        // Equality holds only because newPerson's birth date has no milliseconds.
        assertEquals(person.getBirthDate(), found.getBirthDate());
        assertEquals(1, helper.getPersonDao().getAll().size());
        // getPersonMap is keyed by person id.
        assertEquals("Anna", helper.getPersonDao().getPersonMap().get(person.getId()).getName());

        found.setName("Anna B.");
        assertTrue(helper.getPersonDao().save(found));
        assertEquals("Anna B.", helper.getPersonDao().findById(person.getId()).getName());

        // Delete returns the number of rows removed: one.
        assertEquals(1, helper.getPersonDao().delete(found));
        assertNull(helper.getPersonDao().findById(person.getId()));
    }

    @Test
    public void aNewPersonSavedWithItsSyncStateKeepsItsFields() {
        Person person = new Person();
        person.setName("Eva");
        // saveSynced stores a new person, one with no id yet, and its name survives the save.
        assertTrue(helper.getPersonDao().saveSynced("persons", person));
        assertEquals("Eva", ((Person) helper.getPersonDao().getAll().get(0)).getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoSetAgainFromItsOwnBitmapIsKept() {
        Person person = newPerson("Fero");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Native graphics mode makes compress write a real PNG. For PNG the quality argument, here
        // 0, is ignored.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png);
        person.setImageBytes(png.toByteArray());
        helper.getPersonDao().save(person);

        Person found = helper.getPersonDao().findById(person.getId());
        // Setting the photo again from the bitmap that was just read, then saving, must not lose
        // the image.
        found.setBitmap(found.getBitmap());
        helper.getPersonDao().save(found);
        assertNotNull(helper.getPersonDao().findById(person.getId()).getBitmap());
    }

    @Test
    public void aHydrationMeasurementIsReadBackAsHydration() {
        Record record = new Record(RecordType.Tracker, newPerson("Gita").getId());
        helper.getRecordDao().save(record);
        Tracker tracker = new Tracker(MeasureType.Hydration);
        tracker.setRecord(record);
        tracker.setValue1(1.5f);
        helper.getTrackerDao().save(tracker);
        // The tracker type is stored and read back, and Hydration stays Hydration.
        assertEquals(MeasureType.Hydration, helper.getTrackerDao().findByRecordId(record.getId()).getTrackerType());
    }

    @Test
    public void theTimelineKeepsRecordsWhosePersonIsGoneOutOfThePersonGroups() {
        Person gone = newPerson("Hana");
        // Two planned visits for today at 22:00 and 23:00, both for a person deleted before the
        // timeline is built.
        for (int hour = 22; hour <= 23; hour++) {
            Record planned = new Record(RecordType.Visit, gone.getId());
            planned.setRecordStatus(PreparationState.Prepared);
            planned.setScheduledDate(DateUtils.timeOf(hour, 0));
            helper.getRecordDao().save(planned);
        }
        helper.getPersonDao().delete(gone);

        // The first group is today's.
        List groups = helper.getTimelineDao().buildDayList(context.getResources(), 7);
        Timeline today = (Timeline) groups.get(0);
        assertEquals(2, today.getRecords().size());
        // Both records stay in today's group, but no person group is made for the deleted person.
        assertTrue(today.getPersons().isEmpty());
    }

    @Test
    public void savesFindsAndDeletesRecordWithTracker() {
        Person person = newPerson("Ben");
        Record record = new Record(RecordType.Tracker, person.getId());
        assertTrue(helper.getRecordDao().save(record));

        Tracker tracker = new Tracker(MeasureType.BMI);
        tracker.setRecord(record);
        tracker.setValue1(180);
        tracker.setValue2(75);
        assertTrue(helper.getTrackerDao().save(tracker));

        Record found = helper.getRecordDao().findById(record.getId());
        assertEquals(RecordType.Tracker, found.getRecordType());
        // No status was set, so the record comes back with the default Done.
        assertEquals(PreparationState.Done, found.getRecordStatus());
        assertEquals(person.getId(), found.getPersonId());
        assertEquals(180f, helper.getTrackerDao().findByRecordId(record.getId()).getValue1(), 0);
        // The record is found on today's date and within the last 14 days, but not after today.
        // findLatestBefore returns the saved tracker, and value2 holds the 75 stored above.
        assertEquals(1, helper.getRecordDao().getRecordsOnDate(DateUtils.today(), 0).size());
        assertEquals(1, helper.getRecordDao().findSince(person.getId(), DateUtils.addDays(DateUtils.today(), -14)).size());
        assertEquals(0, helper.getRecordDao().getRecordsAfterDate(DateUtils.today(), 0).size());
        assertEquals(75f, helper.getTrackerDao().findLatestBefore(person.getId(), MeasureType.BMI, DateUtils.today(), 2).getValue2(), 0);

        // The tracker goes before its record. Both deletes report one row, and both lookups then
        // return null.
        assertEquals(1, helper.getTrackerDao().delete(tracker));
        assertEquals(1, helper.getRecordDao().delete(found));
        assertNull(helper.getTrackerDao().findByRecordId(record.getId()));
        assertNull(helper.getRecordDao().findById(record.getId()));
    }

    @Test
    public void savesFindsAndDeletesVisit() {
        Person person = newPerson("Cyril");
        Doctor doctor = new Doctor();
        doctor.setName("Dr. Novak");
        assertTrue(helper.getDoctorDao().saveDoctor(doctor));
        Record record = new Record(RecordType.Visit, person.getId());
        helper.getRecordDao().save(record);

        Visit visit = new Visit();
        visit.setRecord(record);
        visit.setDoctorId(doctor.getId());
        visit.setCity("Bratislava");
        assertTrue(helper.getVisitDao().save(visit));

        Visit found = helper.getVisitDao().findByRecordId(record.getId());
        assertEquals("Bratislava", found.getCity());
        // loadDoctor resolves the doctor id stored on the visit through the helper.
        assertEquals("Dr. Novak", found.loadDoctor(helper).getName());
        assertTrue(helper.getVisitDao().existsByDoctorId(doctor.getId()));

        // Deleting everything for the person under Category.Persons removes the visit and its
        // record. existsByDoctorId then turns false, though the doctor row itself is not checked.
        helper.deleteForPerson(com.miletor.medilio.measure.Category.Persons, person.getId());
        assertNull(helper.getVisitDao().findById(visit.getId()));
        assertNull(helper.getRecordDao().findById(record.getId()));
        assertFalse(helper.getVisitDao().existsByDoctorId(doctor.getId()));
    }

    @Test
    public void savesFindsAndDeletesMedicamentWithSchedulerAndRepetitions() {
        Person person = newPerson("Dana");
        Record template = new Record(RecordType.Medicament, person.getId());
        // The medicament hangs off a Templated record, which the scheduler points to as its
        // template.
        template.setRecordStatus(PreparationState.Templated);
        helper.getRecordDao().save(template);

        Medicament medicament = new Medicament();
        medicament.setRecord(template);
        medicament.setName1("Ibalgin");
        medicament.setValue1("1");
        assertTrue(helper.getMedicamentDao().saveMedicament(medicament));

        Scheduler scheduler = new Scheduler(RecurrenceType.Daily);
        scheduler.setSchedulerStatus(Validity.Active);
        scheduler.setTemplateId(template.getId());
        // The scheduler is saved before its repetitions, so it has an id when each repetition is
        // linked with setScheduler and saved.
        assertTrue(helper.getSchedulerDao().save(scheduler));
        scheduler.addRepetition(DateUtils.timeOf(8, 0));
        scheduler.addRepetition(DateUtils.timeOf(20, 0));
        for (Object repetition : scheduler.getRepetitions()) {
            ((SchedulerRepetition) repetition).setScheduler(scheduler);
            assertTrue(helper.getSchedulerRepetitionDao().save((SchedulerRepetition) repetition));
        }

        assertEquals("Ibalgin", helper.getMedicamentDao().findByRecord(template.getId()).getName1());
        assertEquals(scheduler.getId(), helper.getSchedulerDao().getByRecordId(template.getId()).getId());
        assertEquals(1, helper.getSchedulerDao().findByPersonId(person.getId()).size());
        // Schedulers come back from this query without repetitions. loadRepetitions fills them in
        // place, giving the one active scheduler both stored times.
        List<Scheduler> today = helper.getSchedulerDao().getActiveSchedulersOn(DateUtils.today());
        assertEquals(1, today.size());
        SchedulerRepetitionDao.loadRepetitions(helper, today);
        assertEquals(2, today.get(0).getRepetitions().size());
        // For a one-day range, each repetition yields one occurrence: two here. The first carries
        // the template's record id, since no record was stored for it.
        List occurrences = Scheduler.collectRecords(helper, DateUtils.today(), DateUtils.today(), today,
                helper.getRecordDao().getRecordsOnDate(DateUtils.today(), 0));
        assertEquals(2, occurrences.size());
        assertEquals(template.getId(), ((Record) occurrences.get(0)).getId());

        SchedulerRepetition first = (SchedulerRepetition) scheduler.getRepetitions().get(0);
        // Removing one repetition by id leaves one for the scheduler.
        assertEquals(1, helper.getSchedulerRepetitionDao().remove(first.getId()));
        assertEquals(1, helper.getSchedulerRepetitionDao().findBySchedulerId(scheduler.getId()).size());

        // Closing the schedulers from today means none count as active today.
        helper.getSchedulerDao().closeSchedulersFromTemplate(template.getId(), DateUtils.today());
        assertTrue(helper.getSchedulerDao().getActiveSchedulersOn(DateUtils.today()).isEmpty());

        // Cleanup runs from the dependents up: repetitions, scheduler, medicament, then the
        // template record.
        helper.getSchedulerRepetitionDao().deleteForSchedule(scheduler.getId());
        assertEquals(1, helper.getSchedulerDao().delete(scheduler));
        assertEquals(1, helper.getMedicamentDao().deleteMedicament(medicament));
        helper.getRecordDao().delete(template);
        assertNull(helper.getSchedulerDao().findById(scheduler.getId()));
        assertNull(helper.getMedicamentDao().findByRecord(template.getId()));
    }

    @Test
    public void aMonthlyDoseTakenInALaterYearIsNotPlannedAgain() {
        Person person = newPerson("Ivan");
        Record template = new Record(RecordType.Medicament, person.getId());
        template.setRecordStatus(PreparationState.Templated);
        helper.getRecordDao().save(template);
        Date today = DateUtils.today();
        Scheduler scheduler = new Scheduler(RecurrenceType.Monthly);
        // The monthly series starts on the first of this month one year ago, using Date's
        // years-since-1900 year. For example, if today is in March, it starts on 1 March of last
        // year.
        scheduler.setDateFrom(new Date(today.getYear() - 1, today.getMonth(), 1));
        scheduler.setSchedulerStatus(Validity.Active);
        scheduler.setTemplateId(template.getId());
        helper.getSchedulerDao().save(scheduler);
        // started last year on the 10th at 8:00
        scheduler.addRepetition(new Date(today.getYear() - 1, today.getMonth(), 10, 8, 0));
        SchedulerRepetition repetition = (SchedulerRepetition) scheduler.getRepetitions().get(0);
        repetition.setScheduler(scheduler);
        helper.getSchedulerRepetitionDao().save(repetition);

        // this month's dose taken
        Date tenth = new Date(today.getYear(), today.getMonth(), 10);
        Record taken = new Record(RecordType.Medicament, person.getId());
        // The taken record points to the repetition and has the 10th at 8:00 as its scheduled
        // time. It was taken at 8:05, so its actual date differs from the scheduled one.
        taken.setSchedulerRepetitionId(repetition.getId());
        taken.setScheduledDate(new Date(today.getYear(), today.getMonth(), 10, 8, 0));
        taken.setDate(new Date(today.getYear(), today.getMonth(), 10, 8, 5));
        helper.getRecordDao().save(taken);

        List<Scheduler> schedulers = helper.getSchedulerDao().getActiveSchedulersOn(tenth);
        SchedulerRepetitionDao.loadRepetitions(helper, schedulers);
        // Only the taken record comes back for the 10th. The repetition from last year is not
        // planned again beside it.
        List occurrences = Scheduler.collectRecords(helper, tenth, tenth, schedulers,
                helper.getRecordDao().getRecordsOnDate(tenth, 0));
        assertEquals(1, occurrences.size());
        assertEquals(taken.getId(), ((Record) occurrences.get(0)).getId());
    }

    @Test
    public void deletingAllOccurrencesOfOneSeriesKeepsTheOtherSeries() {
        Person person = newPerson("Jana");
        // Two daily series for one person: Ibalgin at 8:00 and Paralen at 20:00.
        TestDatabase.dailyMedicament(person.getId(), "Ibalgin", "1", 8, 0);
        TestDatabase.dailyMedicament(person.getId(), "Paralen", "1", 20, 0);
        List<Scheduler> schedulers = helper.getSchedulerDao().getActiveSchedulersOn(DateUtils.today());
        SchedulerRepetitionDao.loadRepetitions(helper, schedulers);
        List occurrences = Scheduler.collectRecords(helper, DateUtils.today(), DateUtils.today(), schedulers,
                helper.getRecordDao().getRecordsOnDate(DateUtils.today(), 0));
        // The first occurrence is taken to be the 8:00 Ibalgin one.
        Record ibalgin = (Record) occurrences.get(0);

        // Deleting with AllEvents removes the scheduler behind that occurrence. The Paralen
        // scheduler stays, so the person still has one.
        assertTrue(helper.deleteRecord(ibalgin, EventScope.AllEvents));
        assertNull(helper.getSchedulerDao().getByRecordId(ibalgin.getId()));
        assertEquals(1, helper.getSchedulerDao().findByPersonId(person.getId()).size());
    }

    @Test
    public void olderDatabasesAreUpgradedStepByStepAndOpenOnTheDashboard() throws Exception {
        for (int version = 1; version <= 3; version++) {
            // Made now, then taken back: versions 2 and 3 had no "disabled" column in
            // schedulerRepetitions, version 1 also no attachments table.
            freshDatabase();
            // Deleting the file means the database is built again below from the current schema,
            // with a primary person and one daily medicament.
            context.deleteDatabase("medilio");
            Person zuzana = TestDatabase.primaryPerson("Zuzana");
            TestDatabase.dailyMedicament(zuzana.getId(), "Ibalgin", null, 0, 0);
            SQLiteDatabase old = AppData.getInstance().getWritableDatabase();
            // SQLite needs 3.35 or later for DROP COLUMN.
            old.execSQL("ALTER TABLE schedulerRepetitions DROP COLUMN disabled");
            if (version == 1) {
                old.execSQL("DROP TABLE attachments");
            }
            // The lowered version number makes the next open run the upgrade steps from that
            // version.
            old.setVersion(version);
            // Closed so the dashboard below opens the database again and sees the lowered version.
            AppData.getInstance().close();
            freshDatabase();

            // Setting up the dashboard opens the database, which runs the upgrade from the stored
            // version.
            DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
            ListView timeline = (ListView) dashboard.findViewById(R.id.timeline);
            // Zuzana's data survived the upgrade: her group is the first timeline item.
            assertEquals(zuzana.getId(), ((PersonWithRecords) timeline.getItemAtPosition(0)).getPerson().getId());
            // The attachments table can be queried after every upgrade, including from version 1,
            // where it was dropped, and has no rows for the person.
            assertEquals(0, AppData.getAttachmentDao().countByEntity(Category.Persons, zuzana.getId()));
        }
    }

    /**
     * Saves a person with a fixed blood group and birth date, and fails the test at once if saving
     * fails.
     */
    private Person newPerson(String name) {
        Person person = new Person();
        person.setName(name);
        person.setBloodGroup("0+");
        // Stored to the second, so the test date has no milliseconds.
        person.setBirthDate(new Date(90, 4, 17, 0, 0, 0));
        assertTrue(helper.getPersonDao().save(person));
        return person;
    }
}
