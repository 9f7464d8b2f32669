/*
 * Callback pair a dialog uses to report submitted text or cancellation.
 */
package com.miletor.medilio.views;

public interface AuthCallback {
    void onSubmit(String data);

    void onCancel();
}
