/*
 * Drives the account flows of SettingsActivity end to end against an in-memory AccountServer on
 * loopback: registering, logging in, changing the password, logging in when leaving the screen
 * with sync on, and renewing an expired session. Before each test the database is made fresh and a
 * server starts on a free port, and the server is stopped after each test. Each test clicks views,
 * then polls for the result: it sleeps 50 ms and idles the main looper so that callbacks posted
 * back by the request run, for at most 100 rounds (about 5 s). Results are read from toasts, logs,
 * broadcasts and AppPreferences.
 */
package com.miletor.net.session;

import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.miletor.crypto.Sha512Hasher;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.AppData;
import com.miletor.medilio.activities.SettingsActivity;
import com.miletor.medilio.api.ApiClient;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.net.stub.AccountServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account (J14) from the settings screen, against the account-server stand-in on loopback.
 * The account rows sit in the settings' online section, which SettingsActivity.bindViews keeps
 * hidden; they are tapped as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AccountServer server;
    private Context context;
    /**
     * Built on the same AppData instance the app uses, so the values the app stores can be read
     * here.
     */
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // A fresh database keeps logins and sessions from earlier tests out.
        freshDatabase();
        server = new AccountServer();
        // The server must be started before getBaseUrl, which reads the bound address and port.
        server.start(0);
        // Points the app's API client at this test's server.
        System.setProperty("medilio.api.base", server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
        preferences = new AppPreferences(context, AppData.getInstance());
    }

    @After
    public void stopServer() {
        // Stopped after every test so each test talks to a server with empty accounts and
        // sessions.
        server.stop();
    }

    private SettingsActivity openSettings() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are clicked.
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup().get();
    }

    private static Dialog tap(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        // Idling runs the click's posted work, so the dialog it opens is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Submits the dialog, waits for the wait dialog to close and returns what the user is told. */
    private static String submitAndWait(Dialog dialog) throws InterruptedException {
        // Clicking OK shows a wait dialog, so the latest dialog read next is the wait dialog, not
        // the form.
        dialog.findViewById(R.id.ok).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && wait.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test instead of returning a toast left over from an earlier step.
        assertFalse("the wait dialog closes", wait.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private String register(String email, String password) throws InterruptedException {
        // Each call opens a new settings activity, so register and logIn can follow one another in
        // one test.
        Dialog dialog = tap(openSettings(), R.id.ltRegister);
        type(dialog, R.id.email, email);
        type(dialog, R.id.password, password);
        // The same password is typed twice so the confirmation matches.
        type(dialog, R.id.passwordAgain, password);
        return submitAndWait(dialog);
    }

    private String logIn(String password) throws InterruptedException {
        Dialog dialog = tap(openSettings(), R.id.ltLogin);
        dialog.findViewById(R.id.status).performClick();
        type(dialog, R.id.password, password);
        return submitAndWait(dialog);
    }

    @Test
    public void registerThenLogInWithAWrongPassword() throws Exception {
        // Registering also logs in: the login is kept as typed, the password as its SHA-512 hash,
        // and a session is stored.
        assertEquals(context.getString(R.string.logged_in), register("anna@example.com", "secret"));
        assertEquals("anna@example.com", preferences.getLogin());
        assertEquals(Sha512Hasher.hash("secret"), preferences.getPassword());
        assertFalse(preferences.getSession().isEmpty());

        // The server keeps the hash given at registration, so a different password gets code 103
        // and the login_failed message.
        assertEquals(context.getString(R.string.login_failed), logIn("wrong"));
    }

    @Test
    public void registersWithAnAddressWhoseDomainHasMoreParts() throws Exception {
        assertEquals(context.getString(R.string.logged_in), register("Anna.Novak@mail.example-2.co.uk", "secret"));
        assertEquals("Anna.Novak@mail.example-2.co.uk", preferences.getLogin());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        register("anna@example.com", "secret");
        Dialog dialog = tap(openSettings(), R.id.ltPassword);
        type(dialog, R.id.oldPassword, "secret");
        type(dialog, R.id.newPassword, "better");
        type(dialog, R.id.newPasswordAgain, "better");
        dialog.findViewById(R.id.ok).performClick();

        // The result is logged after the new password is kept (PasswordChangeListener); status 1 is the server's yes.
        boolean changed = false;
        // The loop ends once any log entry matches, or after 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !changed; i++) {
            Thread.sleep(50);
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                changed |= item.msg.equals("Change password: 1");
            }
        }
        assertTrue(changed);
        // kept for the next startup
        assertEquals(Sha512Hasher.hash("better"), preferences.getPassword());
        // After the change the server holds only the new hash, so the old password is refused.
        assertEquals(context.getString(R.string.login_failed), logIn("secret"));
        assertEquals(context.getString(R.string.logged_in), logIn("better"));
    }

    @Test
    public void aFailedPasswordChangeIsToldToTheUser() throws Exception {
        register("anna@example.com", "secret");
        // the server no longer knows the session
        preferences.setSession("expired");
        Dialog dialog = tap(openSettings(), R.id.ltPassword);
        type(dialog, R.id.oldPassword, "secret");
        type(dialog, R.id.newPassword, "better");
        type(dialog, R.id.newPasswordAgain, "better");
        dialog.findViewById(R.id.ok).performClick();
        String failed = "Change of password has failed.";
        // Waits for this exact text, since the toast from registration may still be the latest
        // one.
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // A failed change leaves the stored password as it was.
        assertEquals(Sha512Hasher.hash("secret"), preferences.getPassword());
    }

    @Test
    public void backWithSyncOnLogsInWithTheLoginAndPasswordTyped() throws Exception {
        SettingsActivity settings = openSettings();
        // Only the click matters here; the dialog returned is not used.
        tap(settings, R.id.ltSync);
        ((EditText) settings.findViewById(R.id.login)).setText("anna@example.com");
        ((EditText) settings.findViewById(R.id.password)).setText("secret");
        // With sync on and the login typed, the first back press starts a login instead of closing
        // the screen.
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        Dialog wait = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && wait.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(context.getString(R.string.logged_in), ShadowToast.getTextOfLatestToast());
        assertEquals("anna@example.com", preferences.getLogin());
        // Once logged in, a second back press finishes the activity.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void expiredSessionIsReplacedByANewOne() throws Exception {
        preferences.setLogin("anna@example.com");
        preferences.setPassword("secret");
        preferences.setSession("expired");
        // Filled by the receiver and read by the loop below.
        final List<String> told = new ArrayList<String>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.add(intent.getAction());
            }
        }, new IntentFilter("com.miletor.common.panel.v1.logged-in"));

        // The startup request carries no session, so the stand-in never answers it with 101; the
        // server's answer is handed to the handler as AuthClient would hand it.
        new StartupResultHandler(new ApiClient(preferences)).onError(new ResponseException(101, "Session expired"));
        // Idling the main looper delivers the local broadcast to the receiver.
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one logged-in broadcast is expected.
        assertEquals(1, told.size());
        assertFalse(preferences.getSession().isEmpty());
        assertFalse(preferences.getSession().equals("expired"));
    }
}
