/*
 * Callback that receives the Chronometer instance on each tick.
 */
package com.miletor.medilio.views;

public interface ChronometerListener {
    void onTick(Chronometer chrono);
}
