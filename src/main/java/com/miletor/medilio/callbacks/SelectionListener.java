/*
 * Callback telling whether a selection was made or cancelled.
 */
package com.miletor.medilio.callbacks;

public interface SelectionListener {
    void onSelect();

    void onCancel();
}
