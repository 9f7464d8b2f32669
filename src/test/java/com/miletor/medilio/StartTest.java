/*
 * Runs the launch path under Robolectric with native graphics. Each test starts a local account
 * server, builds the launcher activity from the package's launch intent, and waits until a session
 * is stored. It then builds the activity the splash starts and saves its view as a PNG.
 */
package com.miletor.medilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.miletor.medilio.activities.AppData;
import com.miletor.medilio.activities.DashboardPhoneActivity;
import com.miletor.medilio.activities.TestDatabase;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.net.stub.AccountServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (J1), as the launcher runs it: the manifest's launcher activity, the startup request
 * to the account server (the stand-in, on loopback), then the dashboard. Also the README's start
 * command: it prints each activity that comes to the front and saves target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh database and a new server; port 0 lets the system pick a free
        // port, and the system property points the app at it.
        TestDatabase.freshDatabase();
        server = new AccountServer();
        server.start(0);
        System.setProperty("medilio.api.base", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashStartsUpAndOpensTheDashboard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = bringToFront(launch);

        // The startup runs 500 ms after onCreate; its request goes to the server on another thread.
        AppPreferences preferences = new AppPreferences(context, AppData.getInstance());
        // Advances the main looper's clock past the 500 ms delay so the startup runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Polls at most 100 times, 50 ms apart (about 5 s), idling the looper each time so work
        // posted back from the request thread runs.
        for (int i = 0; i < 100 && preferences.getSession().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the account server gave the app a session", preferences.getSession().isEmpty());

        // Getting the intent from getNextStartedActivity does not launch the activity, so
        // bringToFront builds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4444));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardPhoneActivity.class.getName(), next.getComponent().getClassName());
        Activity dashboard = bringToFront(next);
        screenshot(dashboard, new File("target/dashboard.png"));
    }

    private static Activity bringToFront(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("In front: " + type.getSimpleName());
        return activity;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap throws when the width or height is zero, so the root view must be laid out
        // first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file);
    }
}
