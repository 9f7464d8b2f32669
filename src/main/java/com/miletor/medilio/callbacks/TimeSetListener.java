package com.miletor.medilio.callbacks;

/**
 * Reports a picked time of day, or that the time was cleared.
 */
public interface TimeSetListener {
    /**
     * A time of day only, with no date and no seconds.
     */
    void onTimeSet(int hour, int minute);

    void onClear();
}
