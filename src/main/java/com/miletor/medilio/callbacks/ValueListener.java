package com.miletor.medilio.callbacks;

/**
 * Receives the index of the option picked in a list dialog.
 */
public interface ValueListener {
    /**
     * For example, 0 means the first option.
     */
    void onValue(int option);
}
