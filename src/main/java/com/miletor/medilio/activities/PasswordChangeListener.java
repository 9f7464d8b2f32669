package com.miletor.medilio.activities;

import com.miletor.common.log.Logger;
import com.miletor.net.session.ChangePasswordCallback;
import com.miletor.net.session.StatusResult;

/**
 * Receives the result of a password change request and logs the
 * success and error outcomes.
 */
class PasswordChangeListener implements ChangePasswordCallback {


    final SettingsActivity _owner;


    PasswordChangeListener(SettingsActivity owner) {
        _owner = owner;
    }

    @Override
    public void onSuccess(StatusResult r) {
        // Only the status code is logged; the user gets no feedback on success.
        Logger.debug("Change password: %d", r.getStatus());
    }


    @Override
    public void onError(Exception e) {
        // Failures are logged only; no message is shown.
        Logger.error("Error changing password", e);
    }
}
