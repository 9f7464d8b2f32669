/*
 * Robolectric tests that walk the doctor screens the way a user would, starting from a dashboard
 * built on a freshly emptied database before each test. Each test clicks views, takes the activity
 * that was started with next, fills fields with setText, and answers camera, gallery and
 * confirmation dialogs. It then checks both the rows the doctor DAO from AppData returns and what
 * the screens show. Before a parent screen is inspected, returnTo is called on it with the child
 * that just finished, and the list is also paused and resumed so it shows the new state.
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
import static com.miletor.medilio.activities.TestDatabase.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Doctors (J4): the list from the dashboard's drawer, the read-only view with Edit, the editor
 * (add, edit, delete, photo), the picker's result, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoctorsTest {

    /**
     * Rebuilt before every test; all the doctor screens are launched from it, either through its
     * drawer or through the static launch methods.
     */
    private DashboardPhoneActivity dashboard;

    @Before
    public void setUp() throws Exception {
        // Emptying the database before the dashboard is built makes ids and list positions
        // predictable, e.g. the only doctor a test adds is found at index 0.
        freshDatabase();
        dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
    }

    @Test
    public void addsADoctorFromTheDrawerWithAPhotoFromTheCamera() throws Exception {
        // The drawer entry is found by its view tag, not by an id.
        dashboard.getWindow().getDecorView().findViewWithTag("doctors").performClick();
        ActivityController<DoctorsListActivity> listController = next(dashboard, DoctorsListActivity.class);
        DoctorsListActivity list = listController.get();

        // The footer of the list opens an empty editor for a new doctor.
        list.findViewById(R.id.ltFooter).performClick();
        DoctorEditActivity editor = next(list, DoctorEditActivity.class).get();
        setText(editor, R.id.name, "Dr. Novak");
        setText(editor, R.id.position, "Cardiologist");
        setText(editor, R.id.email, "novak@example.org");
        setText(editor, R.id.phone, "+421 2 1234");
        setText(editor, R.id.place, "Clinic");
        setText(editor, R.id.address, "Main 1");
        setText(editor, R.id.city, "Bratislava");
        setText(editor, R.id.notes, "Tuesdays");
        editor.findViewById(R.id.ltPhoto).performClick();
        clickMenuItem(editor, R.id.takePhoto);
        // The fake camera returns a solid red picture, so a red centre pixel on the stored bitmap
        // later proves the photo reached the database.
        answerCamera(editor, Color.RED);

        // Saving shows the data_saved dialog, and only its OK finishes the editor with CHANGED set
        // to true.
        clickActionText(editor);
        assertEquals(editor.getString(R.string.data_saved), dialogText());
        clickDialogButton(R.id.btnOk);
        assertTrue(editor.isFinishing());
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("CHANGED", false));

        // Index 0 is safe because the database was emptied and this is the only doctor added.
        Doctor saved = (Doctor) AppData.getDoctorDao().getAllDoctors().get(0);
        assertEquals("Dr. Novak", saved.getName());
        assertEquals("Cardiologist", saved.getPosition());
        assertEquals("novak@example.org", saved.getEmail());
        assertEquals("+421 2 1234", saved.getPhone());
        assertEquals("Clinic", saved.getPlace());
        assertEquals("Main 1", saved.getAddress());
        assertEquals("Bratislava", saved.getCity());
        assertEquals("Tuesdays", saved.getNotes());
        assertEquals(Color.RED, centreColor(saved.getBitmap()));

        returnTo(list, editor);
        // Pausing and resuming the list makes it show the doctor that was just saved.
        listController.pause().resume();
        ListView doctors = (ListView) list.findViewById(R.id.persons);
        assertEquals("Dr. Novak", ((Doctor) doctors.getItemAtPosition(0)).getName());
    }

    @Test
    public void viewsAndEditsADoctorWithAGalleryPhoto() throws Exception {
        Doctor doctor = doctor("Dr. Novak");
        DoctorsListActivity.launch(dashboard, 2);
        DoctorsListActivity list = next(dashboard, DoctorsListActivity.class).get();
        // Position 0 is the one doctor the helper created.
        shadowOf((ListView) list.findViewById(R.id.persons)).performItemClick(0);
        DoctorViewActivity view = next(list, DoctorViewActivity.class).get();
        assertEquals("Dr. Novak", text(view, R.id.name));
        // The test never sets the position, so "GP" must come from the doctor helper.
        assertEquals("GP", text(view, R.id.position));

        view.findViewById(R.id.edit).performClick();
        DoctorEditActivity editor = next(view, DoctorEditActivity.class).get();
        setText(editor, R.id.phone, "0905 111 222");
        editor.findViewById(R.id.ltPhoto).performClick();
        clickMenuItem(editor, R.id.choosePhoto);
        answerGallery(editor, Color.BLUE);

        // leaving with changes asks, and OK saves
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.data_changed_question), dialogText());
        clickDialogButton(R.id.btnOk);
        returnTo(view, editor);

        assertEquals("0905 111 222", text(view, R.id.phoneValue));
        assertEquals(View.VISIBLE, view.findViewById(R.id.photo).getVisibility());
        Doctor saved = AppData.getDoctorDao().getDoctor(doctor.getId());
        assertEquals("0905 111 222", saved.getPhone());
        assertEquals(Color.BLUE, centreColor(saved.getBitmap()));
    }

    @Test
    public void removingThePhotoAsksBeforeLeavingAndOkSavesItRemoved() throws Exception {
        Doctor doctor = doctor("Dr. Novak");
        // A 40×30 photo is stored first, so the editor opens with a photo it can remove.
        doctor.setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        AppData.getDoctorDao().saveDoctor(doctor);
        DoctorEditActivity.launch(dashboard, 1, doctor);
        DoctorEditActivity editor = next(dashboard, DoctorEditActivity.class).get();
        editor.findViewById(R.id.ltPhoto).performClick();
        clickMenuItem(editor, R.id.removePhoto);

        // Removing the photo alone is enough to count as a change that triggers the question.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.data_changed_question), dialogText());
        clickDialogButton(R.id.btnOk);
        assertNull(AppData.getDoctorDao().getDoctor(doctor.getId()).getBitmap());
    }

    @Test
    public void deletingADoctorRemovesTheDoctorAndItsAttachmentsOnly() throws Exception {
        Doctor doctor = doctor("Dr. Novak");
        Person person = person("Anna");
        // Both rows come first in their own tables, so their ids match (e.g. both 1). An
        // attachment under Doctors and one under Persons then share an id, which shows whether
        // deleting filters by category as well as by id.
        assertEquals(doctor.getId(), person.getId());
        attachment(Category.Doctors, doctor.getId(), "Certificate", "text");
        attachment(Category.Persons, person.getId(), "Report", "text");
        // The person's record has that same id, and it must survive the delete.
        Record measured = record(RecordType.Tracker, person.getId(), new Date());
        DoctorsListActivity.launch(dashboard, 2);
        ActivityController<DoctorsListActivity> listController = next(dashboard, DoctorsListActivity.class);
        DoctorsListActivity list = listController.get();
        shadowOf((ListView) list.findViewById(R.id.persons)).performItemClick(0);
        DoctorViewActivity view = next(list, DoctorViewActivity.class).get();
        view.findViewById(R.id.edit).performClick();
        DoctorEditActivity editor = next(view, DoctorEditActivity.class).get();
        // Only the doctor's own attachment is counted, so the person's attachment with the same id
        // is excluded.
        assertEquals("1", text(editor, R.id.attachments));

        editor.findViewById(R.id.btnRemove).performClick();
        assertEquals(editor.getString(R.string.really_remove_doctor), dialogText());
        clickDialogButton(R.id.btnOk);
        assertTrue(editor.isFinishing());
        assertNull(AppData.getDoctorDao().getDoctor(doctor.getId()));
        assertEquals(0, AppData.getAttachmentDao().countByEntity(Category.Doctors, doctor.getId()));
        assertEquals(1, AppData.getAttachmentDao().countByEntity(Category.Persons, person.getId()));
        assertEquals(measured.getId(), AppData.getRecordDao().findById(measured.getId()).getId());

        // the view closes and the list drops the doctor
        returnTo(view, editor);
        assertTrue(view.isFinishing());
        returnTo(list, view);
        // The adapter has one row besides the doctors, so subtracting one leaves the number of
        // doctors, which is zero after the delete.
        assertEquals(0, ((ListView) list.findViewById(R.id.persons)).getAdapter().getCount() - 1);
    }

    @Test
    public void pickerReturnsThePickedDoctorsId() throws Exception {
        doctor("Dr. Novak");
        Doctor second = doctor("Dr. Kral");
        DoctorPickerActivity.launch(dashboard, 4);
        DoctorPickerActivity picker = next(dashboard, DoctorPickerActivity.class).get();
        // Position 1 is the second doctor created; picking it must finish the picker at once.
        shadowOf((ListView) picker.findViewById(R.id.persons)).performItemClick(1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The default 0 given to getIntExtra would fail the check if RESULT were missing.
        assertEquals(second.getId(), shadowOf(picker).getResultIntent().getIntExtra("RESULT", 0));
    }

    @Test
    public void aDoctorWithVisitsCantBeRemovedAndANamelessOneIsNotSaved() throws Exception {
        Doctor doctor = doctor("Dr. Novak");
        // A visit links the doctor to a person, and that link is what hides the remove button.
        visit(person("Anna").getId(), doctor, new Date());
        DoctorEditActivity.launch(dashboard, 1, doctor);
        DoctorEditActivity editor = next(dashboard, DoctorEditActivity.class).get();
        assertEquals(View.GONE, editor.findViewById(R.id.btnRemove).getVisibility());

        // A null doctor opens an empty editor; saving it with no name shows doctor_check_name and
        // the editor stays open.
        DoctorEditActivity.launch(dashboard, 1, null);
        editor = next(dashboard, DoctorEditActivity.class).get();
        clickActionText(editor);
        assertEquals(editor.getString(R.string.doctor_check_name), dialogText());
        clickDialogButton(R.id.btnOk);
        assertFalse(editor.isFinishing());
        // The one row is still Dr. Novak, so the nameless doctor was not stored.
        assertEquals(1, AppData.getDoctorDao().getAllDoctors().size());
    }
}
