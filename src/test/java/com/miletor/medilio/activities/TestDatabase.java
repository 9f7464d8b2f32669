package com.miletor.medilio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.measure.Validity;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.model.Visit;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.ThumbnailCache;
import com.miletor.time.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Test support (not a test) shared by the test classes: the fresh database each test starts from,
 * what the tests store in it as the app's screens store it, and the steps on the screens that
 * several of them take. It sits beside AppData, whose helper it drops.
 */
public final class TestDatabase {

    private TestDatabase() {
    }

    /**
     * Each test has a new application and database; the one helper and its DAOs are static, so
     * they are dropped here, and the pictures cached by attachment id are forgotten.
     */
    public static void freshDatabase() throws Exception {
        // Static finals are skipped, since reflection cannot set them. A static map is emptied in
        // place; any other static is set to null.
        for (Class<?> type : new Class<?>[] { AppData.class, MedilioDatabaseHelper.class, ThumbnailCache.class }) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    // A field that is already null is not a Map, so it is simply set to null
                    // again.
                    if (field.get(null) instanceof Map) {
                        ((Map) field.get(null)).clear();
                    } else {
                        field.set(null, null);
                    }
                }
            }
        }
    }

    public static Person person(String name) {
        Person person = new Person();
        person.setName(name);
        person.setBloodGroup("0+");
        AppData.getPersonDao().save(person);
        return person;
    }

    /** A person with only a name, made the primary person as PersonEditActivity makes the first one saved. */
    public static Person primaryPerson(String name) {
        Person person = new Person();
        person.setName(name);
        AppData.getPersonDao().save(person);
        // The preferences are built on the current helper, so freshDatabase must have run before
        // this.
        new AppPreferences(RuntimeEnvironment.getApplication(), AppData.getInstance()).setPrimaryPersonId(person.getId());
        return person;
    }

    public static Record record(RecordType type, int personId, Date date) {
        Record record = new Record(type, personId);
        record.setDate(date);
        AppData.getRecordDao().save(record);
        return record;
    }

    /** A measurement of the record: value1, value2... as given, the rest 0. */
    public static Tracker tracker(Record record, MeasureType type, float... values) {
        // Values are padded with zeros to four. For example, (180, 75) becomes {180, 75, 0, 0}.
        // Values past the fourth are dropped.
        float[] all = Arrays.copyOf(values, 4);
        Tracker tracker = new Tracker(type);
        tracker.setRecord(record);
        tracker.setValue1(all[0]);
        tracker.setValue2(all[1]);
        tracker.setValue3(all[2]);
        tracker.setValue4(all[3]);
        AppData.getTrackerDao().save(tracker);
        return tracker;
    }

    public static Attachment attachment(Category table, int entityId, String name, String text) {
        Attachment attachment = new Attachment(name, MediaType.Text);
        attachment.setEntity(table, entityId);
        attachment.setData(text.getBytes());
        AppData.getAttachmentDao().saveAttachment(attachment);
        return attachment;
    }

    /** A planned visit of the person to the doctor. */
    public static Visit visit(int personId, Doctor doctor, Date when) {
        // record() saves once to get an id. The status and the scheduled date are set afterwards
        // and saved a second time.
        Record record = record(RecordType.Visit, personId, when);
        record.setRecordStatus(PreparationState.Prepared);
        record.setScheduledDate(when);
        AppData.getRecordDao().save(record);
        Visit visit = new Visit();
        // The record is saved before it is linked, so the visit holds its id.
        visit.setRecord(record);
        visit.setDoctorId(doctor.getId());
        AppData.getVisitDao().save(visit);
        return visit;
    }

    public static Doctor doctor(String name) {
        Doctor doctor = new Doctor();
        doctor.setName(name);
        doctor.setPosition("GP");
        AppData.getDoctorDao().saveDoctor(doctor);
        return doctor;
    }

    /**
     * A medicament taken every day at the time, as the medicament screen stores a new reminder: a
     * template record, the medicament, a scheduler, a repetition.
     */
    public static Medicament dailyMedicament(int personId, String name, String amount, int hour, int minute) {
        Record template = new Record(RecordType.Medicament, personId);
        template.setRecordStatus(PreparationState.Templated);
        // The template is saved first because the scheduler stores its id.
        AppData.getRecordDao().save(template);
        Medicament medicament = new Medicament();
        medicament.setRecord(template);
        medicament.setName1(name);
        medicament.setValue1(amount);
        AppData.getMedicamentDao().saveMedicament(medicament);
        dailyReminder(template, hour, minute);
        return medicament;
    }

    /** A reminder of the template every day at the time: an active scheduler and its repetition. */
    public static SchedulerRepetition dailyReminder(Record template, int hour, int minute) {
        Scheduler scheduler = new Scheduler(RecurrenceType.Daily);
        scheduler.setSchedulerStatus(Validity.Active);
        scheduler.setTemplateId(template.getId());
        // The scheduler is saved before its repetition, so the repetition can carry the
        // scheduler's id.
        AppData.getSchedulerDao().save(scheduler);
        scheduler.addRepetition(DateUtils.timeOf(hour, minute));
        // The repetition just added is taken as the first in the list.
        SchedulerRepetition repetition = (SchedulerRepetition) scheduler.getRepetitions().get(0);
        repetition.setScheduler(scheduler);
        AppData.getSchedulerRepetitionDao().save(repetition);
        return repetition;
    }

    /** The person's one tracker of the type, holding the values given (value1, value2...). */
    public static Tracker assertOnlyTracker(int personId, MeasureType type, float... values) {
        List trackers = AppData.getTrackerDao().findByPersonAndType(personId, type);
        // Exactly one tracker of the type must exist, and the type names a failing check.
        assertEquals(type.toString(), 1, trackers.size());
        Tracker tracker = (Tracker) trackers.get(0);
        float[] stored = { tracker.getValue1(), tracker.getValue2(), tracker.getValue3(), tracker.getValue4() };
        // Only as many values as given are compared, with a tolerance of 0.001. More than four
        // values fail on the stored array.
        for (int i = 0; i < values.length; i++) {
            assertEquals(type.toString(), values[i], stored[i], 0.001f);
        }
        return tracker;
    }

    /** The screen the activity started last, brought up as Android would. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Peek leaves the intent queued. The target class is checked before the screen is built
        // from it.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands the finished screen's result back to the one that started it. */
    public static void returnTo(Activity caller, Activity finished) {
        // The finished screen must have called finish. Taking the caller's started intent pairs
        // the result with it.
        assertTrue(finished.isFinishing());
        Intent started = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static void clickMenuItem(PopupMenu.OnMenuItemClickListener activity, int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        activity.onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    /** The message of the dialog shown last. */
    public static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editDesc)).getText().toString();
    }

    public static void clickDialogButton(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        // Idling runs what the click posted before the caller reads the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button a screen added to its action bar (save, edit). */
    public static void clickActionText(BaseActionBarActivity activity) {
        ((ViewGroup) activity.actionBarView.findViewById(R.id.actions)).getChildAt(0).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers the camera the screen started last with a JPEG of one colour. */
    public static void answerCamera(Activity screen, int color) throws Exception {
        // Only an intent started for a result is answered here, and it must be the camera action.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(screen.getCacheDir(), color))));
    }

    /** Answers the gallery the screen started last with a JPEG of one colour. */
    public static void answerGallery(Activity screen, int color) throws Exception {
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The screen reads a picked image through its content resolver, so the JPEG's stream is
        // registered under the uri it receives.
        shadowOf(screen.getContentResolver()).registerInputStream(image,
                new FileInputStream(jpeg(screen.getCacheDir(), color)));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** A JPEG of one colour, as a camera or a gallery would give it. */
    private static File jpeg(File dir, int color) throws Exception {
        // The picture is small, and one colour, so any pixel shows that colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // nanoTime keeps file names apart when one test makes several pictures.
        File file = new File(dir, "picture_" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    public static int centreColor(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // JPEG shifts colours a little. A red or blue channel above 200 is read back as pure red
        // or blue; any other pixel is returned as it is.
        return Color.red(pixel) > 200 ? Color.RED : Color.blue(pixel) > 200 ? Color.BLUE : pixel;
    }
}
