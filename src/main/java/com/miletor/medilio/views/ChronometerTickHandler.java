/*
 * Repeatedly ticks a Chronometer: while it runs, each handled message updates its time, dispatches
 * a tick and schedules the next message.
 */
package com.miletor.medilio.views;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class ChronometerTickHandler extends Handler {
    final Chronometer chronometer;

    ChronometerTickHandler(Chronometer chronometer) {
        super();
        this.chronometer = chronometer;
    }

	@Override
	public void handleMessage(Message msg) {
		if(chronometer.running) {
            chronometer.updateTime(SystemClock.elapsedRealtime());
            chronometer.dispatchTick();
            // The message is reposted only in the running branch, so the loop stops once running
            // turns false.
            sendMessageDelayed(Message.obtain(this, 2), 100L);
            return;
        }
	}
}
