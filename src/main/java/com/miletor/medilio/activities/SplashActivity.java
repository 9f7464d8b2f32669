/*
 * Shows the splash screen with its logo and slogan, sets up crash reporting, the log tag and the
 * screen orientation, and records the start time. Half a second later it posts
 * SplashStartupRunnable. The other methods open the database helper and preferences to run the
 * first-launch and downgrade hooks, and start the server startup call with a StartupResultHandler.
 * navigateAfterDelay schedules SplashHideRunnable so the splash stays up for a minimum time
 * counted from onCreate.
 */
package com.miletor.medilio.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.common.log.Logger;
import com.miletor.styling.GlowEffect;
import com.miletor.styling.ScreenUtils;
import com.miletor.net.session.StartupResultHandler;
import com.miletor.medilio.App;
import com.miletor.medilio.R;
import com.miletor.medilio.api.ApiClient;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.FontLoader;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends Activity {

    private long startTime;

    final void checkStartupStatus() {
        MedilioDatabaseHelper dbHelper = new MedilioDatabaseHelper(this);
        AppPreferences session = new AppPreferences(this, dbHelper);

        // consumeFirstRun marks the first run as used and tells whether the app has run before, so
        // the open hook runs only on the very first launch.
        boolean hasRunBefore = session.consumeFirstRun();

        if(!hasRunBefore)
            dbHelper.onOpenHook();
    }

    /**
     * Runs the downgrade hook on a new helper before building the session and API client for the
     * startup call.
     */
    final void startBackgroundSync() {
        MedilioDatabaseHelper dbHelper = new MedilioDatabaseHelper(this);

        dbHelper.onDowngradeHook();

        AppPreferences session = new AppPreferences(this, dbHelper);
        ApiClient apiClient = new ApiClient(session);
        StartupResultHandler handler = new StartupResultHandler(apiClient);
        apiClient.startup(handler);
    }

    /**
     * Sets the delay so the total time since onCreate reaches 4444 ms, or 150 ms in debug, and
     * never waits less than 150 ms. In release, 1000 ms elapsed gives 3444, and 5000 elapsed gives
     * max(150, -556) = 150.
     */
    final void navigateAfterDelay() {
        long MeasuredTime = (Logger.isDebug() ? 150 : 4444);
        long elapsedTime = System.currentTimeMillis() - this.startTime;
        long remainingTime = Math.max(150, MeasuredTime - elapsedTime);

        new Handler().postDelayed(new SplashHideRunnable(this), remainingTime);
    }

    /**
     * Only small screens are affected; large ones were set to landscape in onCreate. False gives
     * sensor portrait and true the full sensor range.
     */
    protected void setOrientationLocked(boolean isLocked) {

        if(!ScreenUtils.isLargeScreen(this.getApplicationContext())) {

            if (isLocked) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        Logger.setTag("Medilio");

        if(ScreenUtils.isLargeScreen(this)){

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        Logger.info("splash...");
        this.startTime = System.currentTimeMillis();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setOrientationLocked(false);
        this.setContentView(R.layout.activity_splash);

        ImageView imgLogo = (ImageView)this.findViewById(R.id.imgLogo);
        TextView txtSlogan = (TextView)this.findViewById(R.id.txtSlogan);
        txtSlogan.setTypeface(FontLoader.getLightFont(this));

        App.getImageLoader().displayImage("drawable://2130837640", imgLogo);

        int color = this.getResources().getColor(R.color.green);

        GlowEffect.setGlowColor(this, color);

        // The 500 ms count starts after the layout and logo are set up, and startTime was taken
        // before them.
        new Handler().postDelayed(new SplashStartupRunnable(this), 500);
    }

}
