package com.miletor.medilio.activities;

import android.content.Intent;

import com.miletor.common.log.Logger;
import com.miletor.styling.ScreenUtils;

/**
 * Hides the splash screen and navigates to the main dashboard.
 */
class SplashHideRunnable implements Runnable {


    final SplashActivity activity;


    SplashHideRunnable(SplashActivity activity) {
        this.activity = activity;
    }


    /**
     * Starts the dashboard activity that fits the screen size,
     * without a transition animation.
     */
    @Override
    public void run() {

        Logger.info("  hiding splash");

        // Choose the appropriate main screen based on form factor.
        Intent intent = ScreenUtils.isLargeScreen(activity.getApplicationContext())
                ? new Intent(activity, DashboardTabletActivity.class)
                : new Intent(activity, DashboardPhoneActivity.class);
        activity.startActivity(intent);
        // Passing zero for both animations makes the switch instant.
        activity.overridePendingTransition(0, 0);
    }
}
