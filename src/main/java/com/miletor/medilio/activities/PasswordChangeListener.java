package com.miletor.medilio.activities;

import com.miletor.common.log.Logger;
import com.miletor.medilio.views.DialogHelper;
import com.miletor.net.session.ChangePasswordCallback;
import com.miletor.net.session.StatusResult;

/**
 * Receives the result of a password change request and logs the
 * success and error outcomes; a success stores the new password for
 * the next startup, and an error is told to the user.
 */
class PasswordChangeListener implements ChangePasswordCallback {


    final SettingsActivity _owner;

    final String password;


    PasswordChangeListener(SettingsActivity owner, String password) {
        _owner = owner;
        this.password = password;
    }

    @Override
    public void onSuccess(StatusResult r) {
        // The new password is kept and the status code logged; the user gets no feedback on
        // success.
        _owner.getSessionManager().setPassword(password);
        Logger.debug("Change password: %d", r.getStatus());
    }


    @Override
    public void onError(Exception e) {
        // Failures are logged and told to the user on the main thread.
        Logger.error("Error changing password", e);
        _owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showShortToast(_owner.getApplicationContext(), "Change of password has failed.");
            }
        });
    }
}
