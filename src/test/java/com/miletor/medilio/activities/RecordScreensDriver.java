package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.ui.Action;
import com.miletor.medilio.util.AppPreferences;

import java.util.Date;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared setup of the visit, medicament, scheduler, picker and agenda tests: a fresh database with
 * the person Anna (the current person) and the doctor Dr. Novak, and the steps a user takes on
 * these screens.
 */
abstract class RecordScreensDriver {

    Person anna;
    Doctor novak;
    AppPreferences preferences;

    @Before
    public void setUpData() throws Exception {
        freshDatabase();
        // The person and the doctor are stored as their editors store them.
        anna = new Person();
        anna.setName("Anna");
        // Date counts years from 1900 and months from 0: this is 17 May 1990.
        anna.setBirthDate(new Date(90, 4, 17));
        AppData.getPersonDao().save(anna);
        preferences = new AppPreferences(RuntimeEnvironment.getApplication(), AppData.getInstance());
        // The current person is set through the preferences, not through a screen.
        preferences.setCurrentPersonId(anna.getId());
        novak = new Doctor();
        novak.setName("Dr. Novak");
        novak.setPosition("Cardiologist");
        novak.setCity("Brno");
        AppData.getDoctorDao().saveDoctor(novak);
    }

    /** Runs what is due on the main thread, after what the other loopers (a list filter's) have queued. */
    static void idle() {
        // Other loopers go first, because what they finish is posted to the main looper, which is
        // idled after them.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // A looper whose thread has ended is skipped.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone dashboard, with what it starts by itself on resume set aside. */
    static DashboardPhoneActivity dashboard() {
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
        idle();
        // Each call takes one started intent off the queue; the empty loop drops them all so
        // next() sees only activities the test starts.
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
        }
        return dashboard;
    }

    /** The dashboard's "+". */
    static RecordActivity plus(DashboardPhoneActivity dashboard) {
        dashboard.findViewById(R.id.add).performClick();
        return next(dashboard, RecordActivity.class);
    }

    /** An item of the dashboard's drawer menu, by its tag. */
    static void menu(DashboardPhoneActivity dashboard, String tag) {
        dashboard.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /** Builds the activity the given one started last, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent off the queue means each started activity is handled once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from that same intent so the activity gets its extras; setup runs it up to
        // resumed.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the row of the record chooser that has the given action code. */
    static void tapAction(RecordActivity chooser, int code) {
        ListView list = (ListView) chooser.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Action) list.getAdapter().getItem(i)).getActionCode() == code) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // A missing code fails the test here instead of leaving the chooser untouched.
        throw new AssertionError("no action " + code);
    }

    /** Answers the picker the activity started last with the id a person or doctor picker returns. */
    static void answerPicker(Activity caller, int id) {
        // Takes the request off the queue, so it can't be answered twice.
        Intent request = shadowOf(caller).getNextStartedActivity();
        assertNotNull("a picker was started", request);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("RESULT", id));
    }

    /** Taps a row of the picker and hands the picker's result to the caller. */
    static void pickRow(Activity caller, Activity picker, int position) {
        shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(position);
        assertTrue(picker.isFinishing());
        // The picker's own intent is the request the caller started, so the caller receives the
        // result under that request.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    static void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month, day);
        dialog.findViewById(R.id.btnDone).performClick();
    }

    static void pickTime(int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker);
        // Hours run 0–23: 20 and 30 give 20:30.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.btnDone).performClick();
    }

    /** Taps the action bar's save text. */
    static void save(Activity activity) {
        // If no view shows the save text, findText returns null and this throws
        // NullPointerException.
        findText(activity.getWindow().getDecorView(), activity.getString(R.string.save)).performClick();
    }

    /** Taps OK on the dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
    }

    static View findText(View root, String text) {
        // contentEquals compares any CharSequence, styled text included, with the string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth first; the first match in child order wins.
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
