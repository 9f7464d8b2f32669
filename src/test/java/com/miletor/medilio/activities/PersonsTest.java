/*
 * Drives the persons list, the persons picker and the person editor through Robolectric, then
 * checks the stored persons, attachments, session ids and list rows. Each test begins with
 * freshDatabase and stores its own data through the TestDatabase helpers. The next helper used
 * here returns an ActivityController, so a test can pause, stop and resume a list to make it
 * reload after a child screen finishes. returnTo is called once a child screen has finished,
 * before its caller is checked. Native graphics mode gives the saved photo bitmaps real pixels,
 * which centreColor reads.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.answerCamera;
import static com.miletor.medilio.activities.TestDatabase.answerGallery;
import static com.miletor.medilio.activities.TestDatabase.attachment;
import static com.miletor.medilio.activities.TestDatabase.centreColor;
import static com.miletor.medilio.activities.TestDatabase.clickActionText;
import static com.miletor.medilio.activities.TestDatabase.clickDialogButton;
import static com.miletor.medilio.activities.TestDatabase.clickMenuItem;
import static com.miletor.medilio.activities.TestDatabase.dialogText;
import static com.miletor.medilio.activities.TestDatabase.doctor;
import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static com.miletor.medilio.activities.TestDatabase.next;
import static com.miletor.medilio.activities.TestDatabase.person;
import static com.miletor.medilio.activities.TestDatabase.record;
import static com.miletor.medilio.activities.TestDatabase.returnTo;
import static com.miletor.medilio.activities.TestDatabase.setText;
import static com.miletor.medilio.activities.TestDatabase.text;
import static com.miletor.medilio.activities.TestDatabase.tracker;
import static com.miletor.medilio.activities.TestDatabase.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.measure.Validity;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.time.DateUtils;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Persons (J3): the list from the dashboard's drawer, the editor (add, edit, delete, photo from the
 * camera or the gallery), the picker's result, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the fresh database, so counts and the first stored person are the
        // test's own.
        freshDatabase();
    }

    @Test
    public void addsAPersonFromTheDrawerWithPhotoBirthDateBloodGroupAndAttachment() throws Exception {
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
        // The drawer entry is found by its tag on the dashboard's window.
        dashboard.getWindow().getDecorView().findViewWithTag("persons").performClick();
        ActivityController<PersonsListActivity> listController = next(dashboard, PersonsListActivity.class);
        PersonsListActivity list = listController.get();

        // The list's footer opens the editor for a new person.
        list.findViewById(R.id.ltFooter).performClick();
        PersonEditActivity editor = next(list, PersonEditActivity.class).get();
        setText(editor, R.id.name, "Anna");
        ((Spinner) editor.findViewById(R.id.blood)).setSelection(3);
        editor.findViewById(R.id.ltBirth).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(1980, 4, 17);
        clickDialogButton(R.id.btnDone);

        // the camera, through the camera helper
        editor.findViewById(R.id.ltPhoto).performClick();
        clickMenuItem(editor, R.id.takePhoto);
        // The camera result is a red image, and after saving, the photo's centre pixel must be
        // red.
        answerCamera(editor, Color.RED);

        // an attachment added before the first save is kept under id 0, and its count comes back
        editor.findViewById(R.id.ltAttachments).performClick();
        ActivityController<AttachmentActivity> attachmentsController = next(editor, AttachmentActivity.class);
        AttachmentActivity attachments = attachmentsController.get();
        // entityId is the id the attachment screen was opened with, 0 for this person not yet
        // saved.
        attachment(Category.Persons, attachments.entityId, "Allergy report", "Pollen");
        // The row was written straight to the database, so the attachment screen is paused and
        // resumed as a user returning to it would.
        attachmentsController.pause().resume();
        attachments.onBackPressed();
        returnTo(editor, attachments);
        // The editor shows the attachment count of the unsaved person once the attachment screen
        // is closed.
        assertEquals("1", ((TextView) editor.findViewById(R.id.attachments)).getText().toString());

        // Back with unsaved changes asks data_changed_question; OK saves and finishes the editor.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.data_changed_question), dialogText());
        clickDialogButton(R.id.btnOk);
        assertTrue(editor.isFinishing());

        Person saved = AppData.getPersonDao().getAll().get(0);
        assertEquals("Anna", saved.getName());
        assertEquals("A+", saved.getBloodGroup());
        assertEquals(new Date(80, 4, 17), saved.getBirthDate());
        assertEquals(Color.RED, centreColor(saved.getBitmap()));
        // The first person saved becomes the primary person.
        assertEquals(saved.getId(), list.getSessionManager().getPrimaryPersonId());
        // The attachment moved from id 0 to the new person's id, and nothing stays under 0.
        assertEquals(1, AppData.getAttachmentDao().findByEntity(Category.Persons, saved.getId()).size());
        assertTrue(AppData.getAttachmentDao().findByEntity(Category.Persons, 0).isEmpty());

        returnTo(list, editor);
        // Pausing and resuming the list makes it show the person saved while it was in the
        // background.
        listController.pause().resume();
        ListView persons = (ListView) list.findViewById(R.id.persons);
        assertEquals("Anna", ((Person) persons.getItemAtPosition(0)).getName());
    }

    @Test
    public void editsAPersonFromTheListWithAGalleryPhoto() throws Exception {
        Person anna = person("Anna");
        // Tomorrow at 10:00, 10 * 3600 * 1000 = 36,000,000 ms past the start of the day.
        Date tomorrow = new Date(DateUtils.tomorrow().getTime() + 10 * 3600 * 1000L);
        visit(anna.getId(), doctor("Dr. Novak"), tomorrow);
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
        PersonsListActivity.startPersonsList(dashboard, 1);
        PersonsListActivity list = next(dashboard, PersonsListActivity.class).get();

        // the row shows the person's next record
        ListView persons = (ListView) list.findViewById(R.id.persons);
        // A row built without a view to reuse shows the person's next record, the visit, with a
        // time starting with the "tomorrow" label.
        TextView time = (TextView) persons.getAdapter().getView(0, null, persons).findViewById(R.id.txtTime);
        assertTrue(time.getText().toString().startsWith(list.getString(R.string.tomorrow)));

        // Tapping a row opens the editor on that person, with the stored name filled in.
        shadowOf(persons).performItemClick(0);
        PersonEditActivity editor = next(list, PersonEditActivity.class).get();
        assertEquals("Anna", ((EditText) editor.findViewById(R.id.name)).getText().toString());
        setText(editor, R.id.name, "Anna B.");

        // the gallery
        editor.findViewById(R.id.ltPhoto).performClick();
        clickMenuItem(editor, R.id.choosePhoto);
        // The gallery answers with a blue image, and the saved photo's centre pixel must be blue.
        answerGallery(editor, Color.BLUE);

        // Taps the action bar text and then OK in the dialog it opens; the editor finishes after
        // saving.
        clickActionText(editor);
        clickDialogButton(R.id.btnOk);
        assertTrue(editor.isFinishing());
        Person saved = AppData.getPersonDao().findById(anna.getId());
        assertEquals("Anna B.", saved.getName());
        // The blood group, never touched in this test, reads "0+".
        assertEquals("0+", saved.getBloodGroup());
        assertEquals(Color.BLUE, centreColor(saved.getBitmap()));
    }

    @Test
    public void aListRowUsedAgainShowsTheNextRecordOfItsNewPerson() throws Exception {
        Person anna = person("Anna");
        visit(anna.getId(), doctor("Dr. Novak"), DateUtils.tomorrow());
        // Ben has no details and no birth date, so his row hides both labels
        Person ben = person("Ben");
        // An empty blood group is stored so Ben has no details to show.
        ben.setBloodGroup("");
        AppData.getPersonDao().save(ben);
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
        PersonsListActivity.startPersonsList(dashboard, 1);
        PersonsListActivity list = next(dashboard, PersonsListActivity.class).get();

        ListView persons = (ListView) list.findViewById(R.id.persons);
        // The list order is not assumed; Ben's row is found by id, and 1 - benRow is Anna's row
        // (row 0 for Ben gives row 1 for Anna).
        int benRow = ((Person) persons.getItemAtPosition(0)).getId() == ben.getId() ? 0 : 1;
        View row = persons.getAdapter().getView(benRow, null, persons);
        // Ben's row, built fresh, hides the info label.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.info).getVisibility());
        // Ben's row view is passed back in for Anna's row, so the adapter must show the info and
        // the time again and fill in Anna's next record rather than keep Ben's hidden labels.
        row = persons.getAdapter().getView(1 - benRow, row, persons);
        assertEquals(View.VISIBLE, row.findViewById(R.id.info).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtTime).getVisibility());
        assertTrue(text(row, R.id.txtTime).startsWith(list.getString(R.string.tomorrow)));
    }

    @Test
    public void deletingAPersonRemovesOnlyThatPersonsData() throws Exception {
        Person anna = person("Anna");
        Person ben = person("Ben");
        Doctor doctor = doctor("Dr. Novak");
        // Both persons get the same data: a tracker record, a visit tomorrow, a templated
        // medicament record with its medicament and an active daily scheduler, and one attachment,
        // so afterwards each kind can be counted per person.
        for (Person p : new Person[] { anna, ben }) {
            tracker(record(RecordType.Tracker, p.getId(), new Date()), MeasureType.BMI, 180, 75, 0);
            visit(p.getId(), doctor, DateUtils.tomorrow());
            Record template = record(RecordType.Medicament, p.getId(), new Date());
            template.setRecordStatus(PreparationState.Templated);
            AppData.getRecordDao().save(template);
            Medicament medicament = new Medicament();
            medicament.setRecord(template);
            medicament.setName1("Ibalgin");
            AppData.getMedicamentDao().saveMedicament(medicament);
            Scheduler scheduler = new Scheduler(RecurrenceType.Daily);
            scheduler.setSchedulerStatus(Validity.Active);
            scheduler.setTemplateId(template.getId());
            AppData.getSchedulerDao().save(scheduler);
            attachment(Category.Persons, p.getId(), "Report", "text");
        }
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
        PersonEditActivity.start(dashboard, 1, ben, false);
        PersonEditActivity editor = next(dashboard, PersonEditActivity.class).get();

        editor.findViewById(R.id.btnRemove).performClick();
        assertEquals(editor.getString(R.string.really_remove_person), dialogText());
        // OK on really_remove_person deletes Ben and finishes the editor.
        clickDialogButton(R.id.btnOk);

        assertTrue(editor.isFinishing());
        assertNull(AppData.getPersonDao().findById(ben.getId()));
        // With Ben gone, the current person becomes Anna.
        assertEquals(anna.getId(), editor.getSessionManager().getCurrentPersonId());
        MedilioDatabaseHelper db = AppData.getInstance();
        for (Person p : new Person[] { anna, ben }) {
            // Anna keeps one of each kind and Ben none.
            int expected = p == anna ? 1 : 0;
            Date from = DateUtils.addDays(new Date(), -1);
            // The window runs from yesterday to two days ahead, covering today's tracker and
            // template records and tomorrow's visit, so Anna has 1 * 3 = 3 records and Ben 0.
            assertEquals(expected * 3, db.getRecordDao().findBetween(p.getId(), from, DateUtils.addDays(from, 3)).size());
            assertEquals(expected, db.getTrackerDao().listByPersonId(p.getId()).size());
            assertEquals(expected, db.getVisitDao().listByPersonId(p.getId()).size());
            assertEquals(expected, db.getMedicamentDao().getMedicamentsForPerson(p.getId()).size());
            assertEquals(expected, db.getSchedulerDao().findByPersonId(p.getId()).size());
            assertEquals(expected, db.getAttachmentDao().countByEntity(Category.Persons, p.getId()));
        }
    }

    @Test
    public void pickerReturnsThePickedPersonsIdAndAddsNewOnes() throws Exception {
        // Anna is stored before Ben, and the row tapped at position 1 below is expected to be Ben.
        person("Anna");
        Person ben = person("Ben");
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
        PersonsPickerActivity.startPicker(dashboard, 1);
        ActivityController<PersonsPickerActivity> controller = next(dashboard, PersonsPickerActivity.class);
        PersonsPickerActivity picker = controller.get();
        ListView persons = (ListView) picker.findViewById(R.id.persons);

        // a person added from the picker shows on return
        picker.findViewById(R.id.ltFooter).performClick();
        PersonEditActivity editor = next(picker, PersonEditActivity.class).get();
        setText(editor, R.id.name, "Cyril");
        clickActionText(editor);
        clickDialogButton(R.id.btnOk);
        returnTo(picker, editor);
        // The full pause, stop, restart and resume cycle is how the picker reloads its list on
        // return.
        controller.pause().stop().restart().resume();
        // The adapter holds one row beyond the persons, so the three persons Anna, Ben and Cyril
        // give a count of 4.
        assertEquals(3, persons.getAdapter().getCount() - 1);

        shadowOf(persons).performItemClick(1);
        // Picking a row finishes the picker with RESULT_OK and the picked person's id under the
        // "RESULT" extra.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(ben.getId(), shadowOf(picker).getResultIntent().getIntExtra("RESULT", 0));
    }

    @Test
    public void editorRules() throws Exception {
        Person anna = person("Anna");
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
        // Anna is set as primary so the last check can show that saving a second person leaves it
        // as it was.
        dashboard.getSessionManager().setPrimaryPersonId(anna.getId());

        // the last person can't be removed
        PersonEditActivity.start(dashboard, 1, anna, false);
        PersonEditActivity editor = next(dashboard, PersonEditActivity.class).get();
        // With only one person stored, removal answers cant_remove; OK closes the dialog but the
        // editor stays open and Anna stays stored.
        editor.findViewById(R.id.btnRemove).performClick();
        assertEquals(editor.getString(R.string.cant_remove), dialogText());
        clickDialogButton(R.id.btnOk);
        assertFalse(editor.isFinishing());
        assertNotNull(AppData.getPersonDao().findById(anna.getId()));

        // an empty name is not saved
        PersonEditActivity.start(dashboard, 1, null, false);
        editor = next(dashboard, PersonEditActivity.class).get();
        // Saving with an empty name shows person_check_name after the first OK, and no person is
        // added.
        clickActionText(editor);
        clickDialogButton(R.id.btnOk);
        assertEquals(editor.getString(R.string.person_check_name), dialogText());
        assertFalse(editor.isFinishing());
        assertEquals(1, AppData.getPersonDao().getAll().size());

        // leaving unsaved asks first; discarding drops what was added before the first save
        setText(editor, R.id.name, "Ben");
        // Written under id 0, as the attachment screen does for a person not saved yet.
        attachment(Category.Persons, 0, "Report", "text");
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.data_changed_question), dialogText());
        // Cancel discards: the editor finishes without saving Ben and the attachment under id 0 is
        // removed.
        clickDialogButton(R.id.btnCancel);
        assertTrue(editor.isFinishing());
        assertEquals(1, AppData.getPersonDao().getAll().size());
        assertEquals(0, AppData.getAttachmentDao().countByEntity(Category.Persons, 0));

        // a second person saved leaves the primary person as it was
        PersonEditActivity.start(dashboard, 1, null, false);
        editor = next(dashboard, PersonEditActivity.class).get();
        setText(editor, R.id.name, "Ben");
        // Back then OK saves Ben, giving two persons.
        editor.onBackPressed();
        clickDialogButton(R.id.btnOk);
        assertEquals(2, AppData.getPersonDao().getAll().size());
        assertEquals(anna.getId(), editor.getSessionManager().getPrimaryPersonId());
    }
}
