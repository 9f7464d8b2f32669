/*
 * Runs on the main looper: it logs the name of the failed thread and rethrows its throwable
 * wrapped in a RuntimeException, so the crash happens on the main thread.
 */
package com.miravik.agent;

import android.util.Log;

final class CrashRethrower implements Runnable {
    private final Throwable error;
    private final Thread thread;

    CrashRethrower(Thread thread, Throwable error) {
        this.thread = thread;
        this.error = error;
    }

    @Override
    public final void run() {
        Log.e("ApplicationException", (new StringBuilder("Exception in background thread:")).append(thread.getName()).toString());
        throw new RuntimeException(error);
    }
}
