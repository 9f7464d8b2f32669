package com.miletor.medilio.activities;

import com.miletor.net.session.StartupResultHandler;
import com.miletor.styling.Callback;
import com.miletor.medilio.api.ApiClient;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.views.AuthCallback;
import com.miletor.medilio.views.DialogHelper;

/**
 * Handles the outcome of the registration dialog.
 * When the user submits credentials, this listener splits the submitted
 * value on "/t" into login + password, stores them in
 * {@link AppPreferences}, clears any existing session, and triggers
 * a fresh startup request.
 *
 * Cancellation is acknowledged with a toast message.
 */
class RegistrationDialogListener implements AuthCallback {

    final BaseActionBarActivity session;
    final AppPreferences user;

    final SettingsActivity _owner;


    /**
     * session shows the wait dialog; user receives the credentials.
     */
    RegistrationDialogListener(SettingsActivity owner, BaseActionBarActivity session, AppPreferences user) {
        _owner = owner;
        this.session = session;
        this.user = user;
    }


    @Override
    public void onCancel() {
        DialogHelper.showShortToast(_owner, "Registration has been cancelled.");
    }


    @Override
    public void onSubmit(String newPassword) {

        // The wait dialog opens before any work, without a callback.
        this.session.showWaitDialog((Callback) null);

        // The submitted text must contain the "/t" separator, or values[1] throws
        // ArrayIndexOutOfBoundsException. Extra separators split into more parts, which are
        // ignored.
        String[] values = newPassword.split("/t");

        // The client is built before the new login is stored and reads the same preferences
        // object.
        ApiClient client = new ApiClient(user);

        user.setLogin(values[0]);
        user.setPassword(values[1]);
        // The old session is cleared before startup runs with the new credentials.
        user.clearSession();

        client.startup(new StartupResultHandler(client));

    }
}
