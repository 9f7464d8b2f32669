package com.miletor.medilio.activities;

import com.miletor.medilio.views.AuthCallback;
import com.miletor.medilio.views.DialogHelper;

/**
 * Invoked from the change-password dialog when the user submits a new
 * password or cancels.
 */
class PasswordDialogListener implements AuthCallback {


    final SettingsActivity _owner;


    PasswordDialogListener(SettingsActivity owner) {
        _owner = owner;
    }

    @Override
    public void onCancel() {
        // Dismissing shows a fixed toast text.
        DialogHelper.showShortToast(_owner, "Change of password has been cancelled.");
    }


    @Override
    public void onSubmit(String newPassword) {
        // The new password is passed as entered; checking it is left to the activity.
        _owner.changePassword(newPassword);
    }
}
