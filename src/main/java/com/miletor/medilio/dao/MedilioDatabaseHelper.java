/*
 * Opens the SQLite database at schema version 4 and hands out one instance of each DAO. The
 * instances are created lazily and kept in static fields, so every helper instance shares them,
 * each bound to the helper that first asked. On first creation it builds every table, runs the SQL
 * in the activities raw resource, then applies the language-dependent version-4 data. Upgrades
 * apply each missing step in ascending order. It also coordinates deletes that span tables: all
 * data of one person, and one record together with its scheduler occurrence or visit.
 */
package com.miletor.medilio.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miletor.common.log.Logger;
import com.miletor.medilio.R;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.EventScope;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Visit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class MedilioDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions. A fresh
     * database from onCreate should match what the upgrade chain produces.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "medilio";

    /**
     * Static fields: the first helper constructed binds every DAO. Later helpers receive DAOs that
     * still hold that first helper.
     */
    private static PersonDao personDao;
    private static DoctorDao doctorDao;
    private static RecordDao recordDao;
    private static VisitDao visitDao;
    private static SchedulerDao schedulerDao;
    private static SchedulerRepetitionDao schedulerRepetitionDao;
    private static MedicamentDao medicamentDao;
    private static DayViewBuilder dayViewBuilder;
    private static TrackerDao trackerDao;
    private static SettingDao settingDao;
    private static ActivityDao activityDao;
    private static AttachmentDao attachmentDao;

    /**
     * Read here only to open raw resources during creation and the version-4 step.
     */
    private Context context;

    public MedilioDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void onDowngradeHook() {
    }

    public void onOpenHook() {
    }

    public PersonDao getPersonDao() {
        if (personDao == null) {
            personDao = new PersonDao(this);
        }
        return personDao;
    }

    public DoctorDao getDoctorDao() {
        if (doctorDao == null) {
            doctorDao = new DoctorDao(this);
        }
        return doctorDao;
    }

    public RecordDao getRecordDao() {
        if (recordDao == null) {
            recordDao = new RecordDao(this);
        }
        return recordDao;
    }

    public TrackerDao getTrackerDao() {
        if (trackerDao == null) {
            trackerDao = new TrackerDao(this);
        }
        return trackerDao;
    }

    public SchedulerDao getSchedulerDao() {
        if (schedulerDao == null) {
            schedulerDao = new SchedulerDao(this);
        }
        return schedulerDao;
    }

    public SchedulerRepetitionDao getSchedulerRepetitionDao() {
        if (schedulerRepetitionDao == null) {
            schedulerRepetitionDao = new SchedulerRepetitionDao(this);
        }
        return schedulerRepetitionDao;
    }

    public VisitDao getVisitDao() {
        if (visitDao == null) {
            visitDao = new VisitDao(this);
        }
        return visitDao;
    }

    public MedicamentDao getMedicamentDao() {
        if (medicamentDao == null) {
            medicamentDao = new MedicamentDao(this);
        }
        return medicamentDao;
    }

    public SettingDao getSettingDao() {
        if (settingDao == null) {
            settingDao = new SettingDao(this);
        }
        return settingDao;
    }

    public ActivityDao getActivityDao() {
        if (activityDao == null) {
            activityDao = new ActivityDao(this);
        }
        return activityDao;
    }

    /**
     * Returns the shared DayViewBuilder, created lazily the same way as the DAOs.
     */
    public DayViewBuilder getTimelineDao() {
        if (dayViewBuilder == null) {
            dayViewBuilder = new DayViewBuilder(this);
        }
        return dayViewBuilder;
    }

    public AttachmentDao getAttachmentDao() {
        if (attachmentDao == null) {
            attachmentDao = new AttachmentDao(this);
        }
        return attachmentDao;
    }


    /**
     * Called by SQLiteOpenHelper when the database does not exist yet. All tables are created
     * before the activities SQL runs and before the version-4 data is applied.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logFormat("Database creation, version %d", DATABASE_VERSION);

        getPersonDao().createTable(db);
        getDoctorDao().createTable(db);
        getRecordDao().createTable(db);
        getTrackerDao().createTable(db);
        getSchedulerDao().createTable(db);
        getSchedulerRepetitionDao().createTable(db);
        getVisitDao().createTable(db);
        getMedicamentDao().createTable(db);

        getSettingDao().createTable(db);
        getActivityDao().createTable(db);
        getAttachmentDao().createTable(db);

        // The whole resource is read with its line breaks kept, then split into statements on ';'.
        InputStream inputStream = context.getResources().openRawResource(R.raw.activities);
        InputStreamReader inputReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputReader);
        StringBuilder statement = new StringBuilder();
        String line;
        try {
            while (( line = bufferedReader.readLine()) != null) {
                statement.append(line);
                statement.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Text after the last ';' is dropped, so each statement must end with ';'. For example
        // "A;B;\n" splits into "A", "B" and "\n", and only A and B run. A ';' inside a string
        // literal would also split a statement.
        String[] statements = statement.toString().split(";");
        for (int i = 0; i < statements.length - 1; i++) {
            db.execSQL(statements[i] + ";");
        }

        // Fresh installs get the version-4 data here, since onUpgrade is not called for a database
        // created at the current version.
        upgradeToVersion4(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logFormat("Database upgrade %d -> %d", oldVersion, newVersion);
        // Each step runs in turn, from the old version up to the new one.
        if (oldVersion < 2 && newVersion >= 2) {
            // Version 2 adds the attachments table through its DAO's createTable.
            upgradeToVersion2(db);
        }
        if (oldVersion < 3 && newVersion >= 3) {
            // Version 3 makes no schema change; the step only logs.
            upgradeToVersion3(db);
        }
        if (oldVersion < 4 && newVersion >= 4) {
            upgradeToVersion4(db);
            // The disabled column comes from createTable on new installs, so only upgrades add it
            // here.
            addDisabledColumn(db);
        }

    }


    private void upgradeToVersion2(SQLiteDatabase db) {
        Logger.log("Upgrading database version, from 1 to 2");
        getAttachmentDao().createTable(db);
    }


    private void upgradeToVersion3(SQLiteDatabase db) {
        Logger.log("Upgrading database version, from 2 to 3");
    }


    /**
     * Runs the activities_sk SQL only when the default locale's ISO 3 language code matches one of
     * the listed codes; other languages get no extra data. Any exception, including an SQL error
     * partway through, is caught and ignored, so earlier statements are not undone here and
     * creation or upgrade continues.
     */
    private void upgradeToVersion4(SQLiteDatabase db) {
        String lang = Locale.getDefault().getISO3Language();
        Logger.log("Upgrading database version, from 3 to 4, language " + lang);
        try {
            if (( lang.equalsIgnoreCase("slk")
                    || lang.equalsIgnoreCase("svk") || lang.equalsIgnoreCase("sk") )) {
                InputStream inputStream = context.getResources().openRawResource(R.raw.activities_sk);
                InputStreamReader inputReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputReader);
                StringBuilder statement = new StringBuilder();
                String line;
                try {
                    while (( line = bufferedReader.readLine()) != null) {
                        statement.append(line);
                        statement.append('\n');
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                String[] statements = statement.toString().split(";");
                for (int i = 0; i < statements.length - 1; i++) {
                    // Unlike onCreate, each piece is trimmed before ';' is appended.
                    db.execSQL(statements[i].trim() + ";");
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * ALTER TABLE fails if the column already exists. The exception is caught, so a repeat run
     * leaves the table as it was and does not abort the upgrade.
     */
    private void addDisabledColumn(SQLiteDatabase db) {
        try {
            StringBuilder updates = new StringBuilder();
            updates.append(" ALTER TABLE ").append("schedulerRepetitions");
            updates.append(" ADD COLUMN ").append("disabled").append(" TEXT;");
            db.execSQL(updates.toString());
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Deletes data tied to personId from attachments, medicaments, schedulers, trackers, visits
     * and records, in that order. The person row itself is not touched here. category is passed
     * only to the attachment delete.
     */
    public void deleteForPerson(Category category, int personId) {
        getAttachmentDao().deleteByEntity(category, personId);
        getMedicamentDao().deleteForPerson(personId);
        getSchedulerDao().deleteSchedulersForPerson(personId);
        getTrackerDao().removeByPersonId(personId);
        getVisitDao().removeByPersonId(personId);
        getRecordDao().deleteByPersonId(personId);
    }

    /**
     * ThisEvent disables one occurrence date, ThisAndFutureEvent closes the series at the record
     * date, and AllEvents calls deleteSchedulersForTemplate. Any other scope returns false. A
     * record that is no occurrence of a scheduler (a one-off visit) is deleted with its visit by
     * each scope.
     */
    public boolean deleteRecord(Record event, EventScope scope) {
        // A null scope throws here, before any branch is taken.
        Logger.log("deleteRecord " + scope.name() + ", " + event.toString());
        if (event.getSchedulerRepetitionId() == 0) {
            return deleteWithVisit(event);
        } else if (scope == EventScope.ThisEvent) {
            // Appends this occurrence date to the repetition's disabled list; the result is
            // whether a row was updated.
            return getSchedulerRepetitionDao().disableOnDate(event.getSchedulerRepetitionId(), event.getScheduledDate());
        } else if (scope == EventScope.ThisAndFutureEvent) {
            // This branch and AllEvents return true whatever the scheduler DAO call does, since
            // its result is not checked.
            getSchedulerDao().closeSchedulersFromTemplate(event.getId(), event.getScheduledDate());
        } else if (scope == EventScope.AllEvents) {
            getSchedulerDao().deleteSchedulersForTemplate(event.getId());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Deletes a record that is no occurrence of a scheduler, with its visit if it has one.
     */
    public boolean deleteWithVisit(Record record) {
        // The visit is found and removed before the record. The result reflects only the record
        // delete: true when at least one record row was removed.
        Visit visit = getVisitDao().findByRecordId(record.getId());
        if (visit != null) {
            getVisitDao().delete(visit);
        }
        return getRecordDao().delete(record) > 0;
    }

}
