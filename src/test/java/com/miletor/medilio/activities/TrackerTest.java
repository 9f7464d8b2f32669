/*
 * Records measurements through the real screens under Robolectric. The "+" record chooser is built
 * once per test and reused, and each tracker action opens a TrackerActivity whose four value rows
 * are typed into. Saving taps the action bar's last button and answers the dialog that follows.
 * Results are read back through the tracker and record DAOs, and assertSaved requires the one
 * tracker of a type to be Done and dated today. Trackers seeded by measure are dated yesterday but
 * still count toward their type, so tests that seed one read the newest tracker instead.
 * fromTimeline opens stored trackers or scheduled occurrences of a template.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.assertOnlyTracker;
import static com.miletor.medilio.activities.TestDatabase.dialogText;
import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static com.miletor.medilio.activities.TestDatabase.primaryPerson;
import static com.miletor.medilio.activities.TestDatabase.record;
import static com.miletor.medilio.activities.TestDatabase.text;
import static com.miletor.medilio.activities.TestDatabase.tracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.miletor.medilio.R;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.ui.Action;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.time.DateUtils;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recording a measurement (J8): each measure type entered from the "+" screen and saved, the units
 * of the settings, the checks before saving, and a record opened again from the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private MedilioDatabaseHelper db;
    private AppPreferences preferences;
    private Person anna;
    /**
     * The "+" screen is built by the first open() call and reused by later calls in the same test.
     */
    private RecordActivity add;

    @Before
    public void setUp() throws Exception {
        freshDatabase();
        db = AppData.getInstance();
        preferences = new AppPreferences(RuntimeEnvironment.getApplication(), db);
        // A primary person is stored so the screens have someone to attach measurements to; the
        // no-person case deletes it.
        anna = primaryPerson("Anna");
    }

    @Test
    public void eachMeasureIsEnteredFromTheAddScreenAndSaved() {
        TrackerActivity bmi = open(MeasureType.BMI);
        // Height 180 cm and weight 82 kg give 82 ÷ 1.8² = 82 ÷ 3.24 ≈ 25.31, shown as 25.3 and
        // stored as value3.
        enter(bmi, "180", "82");
        // the BMI and its rating follow the typing
        assertEquals("25.3", text(bmi, R.id.value3));
        assertEquals("(Overweight)", text(bmi, R.id.value3Unit));
        assertEquals(bmi.getResources().getColor(R.color.bmi_orange), ((TextView) bmi.findViewById(R.id.value3Unit)).getCurrentTextColor());
        save(bmi, "The data has been saved.");
        assertSaved(MeasureType.BMI, 180, 82, 25.3f, 0);

        TrackerActivity pressure = open(MeasureType.BloodPressure);
        enter(pressure, "120", "80", "70");
        save(pressure, "The data has been saved.");
        assertSaved(MeasureType.BloodPressure, 120, 80, 70, 0);

        TrackerActivity glucose = open(MeasureType.Glucose);
        enter(glucose, "5.5");
        glucose.findViewById(R.id.ltDayPeriod).performClick();
        Intent periods = shadowOf(glucose).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), periods.getComponent().getClassName());
        // the picker answers with the position of the picked label: "After dinner"
        assertEquals("After dinner", periods.getStringArrayExtra("items")[9]);
        // RESULT 9 is a position in the items array sent to the picker. It is read back as the
        // After dinner label and stored as DayPeriod.AfterDinner.
        shadowOf(glucose).receiveResult(periods, Activity.RESULT_OK, new Intent().putExtra("RESULT", 9));
        assertEquals("After dinner", text(glucose, R.id.dayPeriod));
        save(glucose, "The data has been saved.");
        assertSaved(MeasureType.Glucose, 5.5f, 0, 0, 0);
        assertEquals(DayPeriod.AfterDinner, latest(MeasureType.Glucose).getDayPeriod());

        TrackerActivity cholesterol = open(MeasureType.Cholesterol);
        enter(cholesterol, "4.8");
        save(cholesterol, "The data has been saved.");
        assertSaved(MeasureType.Cholesterol, 4.8f, 0, 0, 0);

        TrackerActivity nutrition = open(MeasureType.Nutrition);
        enter(nutrition, "2000", "50", "200", "80");
        save(nutrition, "The data has been saved.");
        assertSaved(MeasureType.Nutrition, 2000, 50, 200, 80);

        // the weight comes from the BMI above; walking burns 290 kcal an hour at 82 kg
        TrackerActivity activity = open(MeasureType.Activity);
        assertEquals("82.0", text(activity, R.id.value3));
        activity.findViewById(R.id.value1controls).performClick();
        Intent activities = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitiesActivity.class.getName(), activities.getComponent().getClassName());
        // RESULT 1 picks the row shown as Walking 5km/h, and that 1 is what value1 stores.
        shadowOf(activity).receiveResult(activities, Activity.RESULT_OK, new Intent().putExtra("RESULT", 1));
        assertEquals("Walking 5km/h", text(activity, R.id.value1Unit));
        // The null leaves the picked activity row alone and only the minutes are typed: 290 × 30 ÷
        // 60 = 145.00.
        enter(activity, null, "30");
        assertEquals("145.00", text(activity, R.id.value4));
        save(activity, "The data has been saved.");
        assertSaved(MeasureType.Activity, 1, 30, 82, 145);

        // 23:10 to 6:40 spans midnight: 7 hours 30 minutes
        TrackerActivity sleep = open(MeasureType.Sleep);
        // Times are stored as minutes of the day, 23:10 as 1390 and 6:40 as 400. The duration
        // wraps past midnight: 400 + 1440 − 1390 = 450.
        pickTime(sleep, R.id.value1controls, 23, 10);
        pickTime(sleep, R.id.value2controls, 6, 40);
        assertEquals("07:30", text(sleep, R.id.value3Unit));
        save(sleep, "The data has been saved.");
        assertSaved(MeasureType.Sleep, 23 * 60 + 10, 6 * 60 + 40, 450, 0);

        TrackerActivity eye = open(MeasureType.BulbarPressure);
        enter(eye, "15");
        save(eye, "The data has been saved.");
        assertSaved(MeasureType.BulbarPressure, 15, 0, 0, 0);
    }

    @Test
    public void unitsFollowTheSettings() {
        // This seeded BMI means the test saves a second BMI, so the saved one is read with latest
        // rather than assertSaved.
        measure(MeasureType.BMI, PreparationState.Done, 180, 82);
        preferences.setUnitSystem("imperial");
        preferences.setGlucoseUnit("mass");

        // the last height and weight are offered in inches and pounds
        TrackerActivity bmi = open(MeasureType.BMI);
        assertEquals("in", text(bmi, R.id.value1Unit));
        assertEquals("lb", text(bmi, R.id.value2Unit));
        // The seeded metric values are converted for display: 180 cm ÷ 2.54 ≈ 70.87 in, and 82 kg
        // ≈ 180.78 lb.
        assertEquals("70.9", text(bmi, R.id.value1));
        assertEquals("180.8", text(bmi, R.id.value2));
        enter(bmi, "70", "170");
        // 170 lb ≈ 77.11 kg and 70 in = 177.8 cm, so 77.11 ÷ 1.778² ≈ 77.11 ÷ 3.161 ≈ 24.39, shown
        // as 24.4. The values are saved in those metric units.
        assertEquals("24.4", text(bmi, R.id.value3));
        save(bmi, "The data has been saved.");
        Tracker saved = latest(MeasureType.BMI);
        assertEquals(177.8f, saved.getValue1(), 0.01f);
        assertEquals(77.11f, saved.getValue2(), 0.01f);

        TrackerActivity glucose = open(MeasureType.Glucose);
        assertEquals("mg/dl", text(glucose, R.id.value1Unit));
        enter(glucose, "99");
        save(glucose, "The data has been saved.");
        // 99 mg/dl entered in the mass unit is stored as about 99 ÷ 18 ≈ 5.5. The 0.01 tolerance
        // accepts 5.48 to 5.50.
        assertEquals(5.49f, latest(MeasureType.Glucose).getValue1(), 0.01f);
    }

    @Test
    public void emptyNegativeAndUnreadableEntriesAreNotSaved() {
        TrackerActivity pressure = open(MeasureType.BloodPressure);
        // The empty first row is reported before any sign check. The second entry changes only
        // value1 to -120, keeps 80 and 60, and fails on the sign, so neither save leaves a
        // tracker.
        enter(pressure, "", "80", "60");
        save(pressure, "Please fill in the value.");
        enter(pressure, "-120");
        save(pressure, "The value cannot be negative.");
        assertTrue(db.getTrackerDao().listByPersonId(anna.getId()).isEmpty());

        // with no person the quick tile's entry has no one to belong to
        db.getPersonDao().delete(anna);
        // The tile's intent carries only the measure type, unlike the "+" screen's path.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), TrackerActivity.class)
                .putExtra("trackerType", MeasureType.BMI.getValue());
        TrackerActivity bmi = Robolectric.buildActivity(TrackerActivity.class, tile).setup().get();
        enter(bmi, "180", "82");
        save(bmi, "error checking data");
        // No record dated since yesterday exists for the removed person's id.
        assertTrue(db.getRecordDao().findSince(anna.getId(), DateUtils.daysFromNow(-1)).isEmpty());
    }

    @Test
    public void theFourthRowOfANutritionEntryIsCheckedLikeTheOthers() {
        TrackerActivity nutrition = open(MeasureType.Nutrition);
        // Only the fourth row is negative, so the message comes from the check of value4.
        enter(nutrition, "2000", "50", "200", "-80");
        save(nutrition, "The value cannot be negative.");
        assertTrue(db.getTrackerDao().listByPersonId(anna.getId()).isEmpty());
    }

    @Test
    public void anActivityOpenedFromTheTimelineKeepsItsActivityForTheCalories() {
        // walking, 30 minutes at 82 kg: 145 kcal
        Tracker walk = measure(MeasureType.Activity, PreparationState.Done, 1, 30, 82, 145);
        // Reopened from the timeline, the stored activity position 1 still applies. Doubling the
        // minutes to 60 doubles the calories to 290.00, and the activity picker opens with
        // selected set to that position.
        TrackerActivity editor = fromTimeline(walk, 0, null);
        enter(editor, null, "60");
        assertEquals("290.00", text(editor, R.id.value4));
        editor.findViewById(R.id.value1controls).performClick();
        assertEquals(1, shadowOf(editor).getNextStartedActivity().getIntExtra("selected", -1));
    }

    @Test
    public void aRecordOpenedFromTheTimelineShowsItsValuesAndIsRemoved() {
        Tracker pressure = measure(MeasureType.BloodPressure, PreparationState.Done, 130, 85, 70);
        TrackerActivity editor = fromTimeline(pressure, 0, null);
        assertEquals("130", text(editor, R.id.value1));
        assertEquals("85", text(editor, R.id.value2));
        assertEquals("70", text(editor, R.id.value3));
        assertEquals(View.GONE, editor.findViewById(R.id.removeScheduler).getVisibility());

        editor.findViewById(R.id.removeRecord).performClick();
        confirm("Do you really want to remove this record?");
        // Removal deletes both the tracker and its record, then closes the editor.
        assertNull(db.getTrackerDao().findById(pressure.getId()));
        assertNull(db.getRecordDao().findById(pressure.getRecordId()));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aScheduledMeasurementIsRecordedBesideItsTemplateAndItsReminderRemoved() {
        // The template is a Templated glucose tracker holding 0. The repetition is saved on its
        // own with scheduler id 1 at 8:30, and the same 8:30 is passed as the scheduled date.
        Tracker template = measure(MeasureType.Glucose, PreparationState.Templated, 0);
        SchedulerRepetition repetition = new SchedulerRepetition();
        repetition.setSchedulerId(1);
        repetition.setRepetition(DateUtils.timeOf(8, 30));
        db.getSchedulerRepetitionDao().save(repetition);
        Date scheduled = DateUtils.timeOf(8, 30);

        // A repetition id and a scheduled date open the editor for an occurrence, which hides
        // record removal and shows reminder removal.
        TrackerActivity occurrence = fromTimeline(template, repetition.getId(), scheduled);
        assertEquals(View.GONE, occurrence.findViewById(R.id.removeRecord).getVisibility());
        assertEquals(View.VISIBLE, occurrence.findViewById(R.id.removeScheduler).getVisibility());
        enter(occurrence, "6.1");
        occurrence.findViewById(R.id.doneRow).performClick();
        save(occurrence, "The data has been saved.");

        // Saving an occurrence leaves the template record Templated and its tracker at 0. It
        // stores a new Done tracker record linked to the repetition.
        Record kept = db.getRecordDao().findById(template.getRecordId());
        assertEquals(PreparationState.Templated, kept.getRecordStatus());
        assertEquals(0f, db.getTrackerDao().findById(template.getId()).getValue1(), 0f);
        Tracker recorded = latest(MeasureType.Glucose);
        assertEquals(6.1f, recorded.getValue1(), 0.001f);
        Record done = recorded.loadRecord(db);
        assertEquals(PreparationState.Done, done.getRecordStatus());
        assertEquals(repetition.getId(), done.getSchedulerRepetitionId());
        // Dates are compared in whole seconds, milliseconds divided by 1000, so only the second
        // must match.
        assertEquals(scheduled.getTime() / 1000, done.getScheduledDate().getTime() / 1000);

        TrackerActivity again = fromTimeline(template, repetition.getId(), scheduled);
        again.findViewById(R.id.removeScheduler).performClick();
        confirm("Do you really want to remove the whole reminder?");
        // Removing the whole reminder deletes the repetition but keeps the template record.
        assertNull(db.getSchedulerRepetitionDao().findById(repetition.getId()));
        assertNotNull(db.getRecordDao().findById(template.getRecordId()));
    }

    // The "+" screen as the dashboard starts it, and the tracker editor its tracker action opens.
    private TrackerActivity open(MeasureType type) {
        // The intent asks for back to the dashboard, mode false and a start date of now. The
        // looper is idled so work posted during setup has run before the list is read.
        if (add == null) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                    .putExtra("ACTION_ACTIVITY_BACK", Screen.Dashboard.getCode())
                    .putExtra("mode", false)
                    .putExtra("startDate", new Date().getTime());
            add = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) add.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows equal to Action.NONE are skipped before the cast, and the row whose code is the
            // type's tracker code is clicked.
            if (item != Action.NONE && ((Action) item).getActionCode() == Action.trackerCodeOf(type)) {
                list.performItemClick(null, i, i);
            }
        }
        // getNextStartedActivity removes the intent from the queue, so each open() reads only the
        // intent its own click started.
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(TrackerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TrackerActivity.class, intent).setup().get();
    }

    // The editor as the timeline opens a record, or a scheduled occurrence of a template.
    private TrackerActivity fromTimeline(Tracker tracker, int repetitionId, Date scheduledDate) {
        // TrackerActivity.start launches from this plain activity, and the editor is then built
        // from the intent it started.
        BaseActionBarActivity dashboard = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        TrackerActivity.start(dashboard, 3, repetitionId, scheduledDate, tracker);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(TrackerActivity.class, intent).setup().get();
    }

    private Tracker measure(MeasureType type, PreparationState status, float... values) {
        // The record is dated yesterday. Its status is set after record() has already saved it, so
        // it is saved again to keep the status.
        Record record = record(RecordType.Tracker, anna.getId(), DateUtils.daysFromNow(-1));
        record.setRecordStatus(status);
        db.getRecordDao().save(record);
        return tracker(record, type, values);
    }

    /**
     * Values map in order to value1 through value4. A null skips that row, and rows beyond the
     * values given keep their text.
     */
    private static void enter(TrackerActivity editor, String... values) {
        int[] inputs = { R.id.value1, R.id.value2, R.id.value3, R.id.value4 };
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                ((EditText) editor.findViewById(inputs[i])).setText(values[i]);
            }
        }
    }

    private static void pickTime(TrackerActivity editor, int row, int hour, int minute) {
        editor.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        picker.findViewById(R.id.btnDone).performClick();
    }

    // Taps the action bar's save and answers the dialog that follows.
    private static void save(TrackerActivity editor, String message) {
        // Save is the last of the action bar's custom actions.
        ViewGroup actions = (ViewGroup) editor.getActionBar().getCustomView().findViewById(R.id.actions);
        actions.getChildAt(actions.getChildCount() - 1).performClick();
        confirm(message);
    }

    private static void confirm(String message) {
        // Idling first lets a dialog posted by the click be shown. The dialog must be showing with
        // the expected message and must close after OK.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, dialogText());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }

    private Tracker latest(MeasureType type) {
        List trackers = db.getTrackerDao().findByPersonAndType(anna.getId(), type);
        // The tracker with the highest id is taken as the latest, and null is returned if the
        // person has none of the type.
        Tracker latest = null;
        for (Object tracker : trackers) {
            if (latest == null || ((Tracker) tracker).getId() > latest.getId()) {
                latest = (Tracker) tracker;
            }
        }
        return latest;
    }

    private void assertSaved(MeasureType type, float value1, float value2, float value3, float value4) {
        // assertOnlyTracker needs exactly one tracker of the type, so each type can be saved only
        // once per test before this check. The record must also be a tracker record, Done and
        // dated today.
        Record record = assertOnlyTracker(anna.getId(), type, value1, value2, value3, value4).loadRecord(db);
        assertEquals(RecordType.Tracker, record.getRecordType());
        assertEquals(PreparationState.Done, record.getRecordStatus());
        assertEquals(0, DateUtils.dayDifference(new Date(), record.getDate()));
    }
}
