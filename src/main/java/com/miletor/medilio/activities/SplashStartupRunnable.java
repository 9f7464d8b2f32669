package com.miletor.medilio.activities;

/**
 * Runnable executed during the splash screen startup.
 */
class SplashStartupRunnable implements Runnable {


    final SplashActivity activity;


    SplashStartupRunnable(SplashActivity activity) {
        this.activity = activity;
    }


    /**
     * Performs the startup sequence: checks the startup status,
     * starts the background sync, then schedules the navigation.
     */
    @Override
    public void run() {

        // This order is kept: status check, then sync, then delayed navigation.
        activity.checkStartupStatus();

        activity.startBackgroundSync();

        // Navigation is deferred, so the splash stays on screen briefly.
        activity.navigateAfterDelay();
    }
}
