/*
 * Runs the settings screen against a fresh database and preferences. Each test opens it from the
 * dashboard drawer, taps rows and answers the app's dialogs. It then checks the AppPreferences
 * store, the DAOs, and the screen opened a second time. The preferences object built in setUp
 * reads the same store the screen writes, so a tapped value shows up there directly.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.clickDialogButton;
import static com.miletor.medilio.activities.TestDatabase.dialogText;
import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static com.miletor.medilio.activities.TestDatabase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.peer.GearService;
import com.miletor.medilio.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings (J13) as the user runs it: the dashboard's drawer "settings", a tap on each row, and
 * the screen opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // freshDatabase has to run first, or AppData.getInstance below would hand back the helper
        // left by an earlier test.
        freshDatabase();
        preferences = new AppPreferences(RuntimeEnvironment.getApplication(), AppData.getInstance());
    }

    private SettingsActivity openSettings() {
        // The main looper is idled so work the dashboard posted during setup has run before the
        // drawer is searched. getNextStartedActivity then takes the settings intent off the queue,
        // so a second call opens a second screen.
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.getWindow().getDecorView().findViewWithTag("settings").performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Idling after the click lets dialogs and updates posted by the tap appear before the next
     * step looks for them.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps OK in the latest dialog and returns its message. */
    private static String confirm() {
        String message = dialogText();
        clickDialogButton(R.id.btnOk);
        return message;
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void eachSettingIsSavedAndReadBack() {
        // A saved person gives the person picker a row to choose. Marking guide step 1 as shown
        // lets the reset be seen clearing it.
        Person anna = new Person();
        anna.setName("Anna");
        AppData.getPersonDao().save(anna);
        preferences.setGuideStepShown(1);

        SettingsActivity settings = openSettings();
        // Each tap flips a row once from its default. The second screen shows the results:
        // imperial units, mass units for glucose and cholesterol, closing screens and calendar
        // sync off, and PIN on.
        tap(settings, R.id.ltUnitsSystem);
        tap(settings, R.id.ltGlucoseUnit);
        tap(settings, R.id.ltCholesterolUnit);
        tap(settings, R.id.ltCloseScreens);
        tap(settings, R.id.ltSystemCalendar);
        tap(settings, R.id.ltProtectPin);
        ((EditText) settings.findViewById(R.id.emergencyNumber)).setText("112");

        tap(settings, R.id.ltPrimaryPerson);
        Intent pick = shadowOf(settings).getNextStartedActivity();
        PersonsPickerActivity picker = Robolectric.buildActivity(PersonsPickerActivity.class, pick).setup().get();
        // Row 0 is the only saved person. The picker's result code and intent are handed back to
        // the settings screen as the system would hand them.
        picker.listView.performItemClick(null, 0, 0);
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        tap(settings, R.id.ltResetGuide);
        confirm();
        assertFalse(preferences.isGuideStepShown(1));

        // The watch toggle opens on; off stops GearService, on starts it again and says so.
        tap(settings, R.id.ltSyncGear);
        assertEquals(GearService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
        tap(settings, R.id.ltSyncGear);
        assertEquals(GearService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
        assertEquals(settings.getString(R.string.settings_gear2_sync_started), confirm());

        SettingsActivity again = openSettings();
        assertEquals(again.getString(R.string.unit_system_imperial), text(again, R.id.unitsSystem));
        assertEquals(again.getString(R.string.unit_concentration_mass), text(again, R.id.glucoseUnit));
        assertEquals(again.getString(R.string.unit_concentration_mass), text(again, R.id.cholesterolUnit));
        assertFalse(checked(again, R.id.closeScreen));
        assertFalse(checked(again, R.id.syncSystemCalendar));
        assertTrue(checked(again, R.id.pin));
        assertEquals("112", text(again, R.id.emergencyNumber));
        assertEquals("Anna", text(again, R.id.primaryUser));
        // Picking the primary person also makes it the current person in the preferences.
        assertEquals(anna.getId(), preferences.getCurrentPersonId());
        // Opening fires no toggle: the watch toggle shows on without starting the service or a dialog.
        assertTrue(checked(again, R.id.syncWatch));
        assertNull(shadowOf(again).getNextStartedService());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backLeavesTheScreenOfARegisteredUser() {
        // Both a login and a password are stored first so the screen sees a registered user; the
        // only check is that back finishes it.
        preferences.setLogin("anna@example.com");
        preferences.setPassword("secret");
        SettingsActivity settings = openSettings();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void resetDataEmptiesTablesAndPreferencesThenTheAppIsUsable() {
        Person anna = new Person();
        anna.setName("Anna");
        AppData.getPersonDao().save(anna);
        preferences.setUnitSystem("imperial");
        preferences.setLogin("anna@example.com");

        SettingsActivity settings = openSettings();
        // The first dialog asks to confirm the reset; the second reports it done, and the screen
        // then finishes.
        tap(settings, R.id.ltResetData);
        confirm();
        assertEquals(settings.getString(R.string.settings_reset_data_done), confirm());
        assertTrue(settings.isFinishing());

        assertTrue(AppData.getPersonDao().getAll().isEmpty());
        // Once cleared, the preferences give "si" for the unit system and an empty login.
        assertEquals("si", preferences.getUnitSystem());
        assertEquals("", preferences.getLogin());

        // The activity list stays filled after the reset. The later steps check the app still
        // works: one tap moves the unit system from si to imperial, and a new person saves as the
        // only person.
        assertFalse(AppData.getActivityDao().getAllActivities().isEmpty());
        SettingsActivity again = openSettings();
        tap(again, R.id.ltUnitsSystem);
        assertEquals("imperial", preferences.getUnitSystem());
        Person ben = new Person();
        ben.setName("Ben");
        AppData.getPersonDao().save(ben);
        assertEquals(1, AppData.getPersonDao().getAll().size());
    }
}
