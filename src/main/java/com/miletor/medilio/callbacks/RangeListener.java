package com.miletor.medilio.callbacks;

/**
 * Reports a chosen range type and value, or that the range was cleared.
 */
public interface RangeListener {
    void onRange(int type, int value);

    void onClear();
}
