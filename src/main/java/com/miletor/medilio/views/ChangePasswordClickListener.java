/*
 * Checks the change-password form on submit. The old password must match the stored one, and the
 * new one must be non-empty and typed the same twice. The first failing check marks its field and
 * stops. On success the new password goes to the callback and the dialog closes.
 */
package com.miletor.medilio.views;

import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miletor.crypto.Sha512Hasher;
import com.miletor.medilio.R;
import com.miletor.medilio.util.AppPreferences;

final class ChangePasswordClickListener implements View.OnClickListener {
    final EditText oldPasswordField;
    final EditText newPasswordField;
    final EditText newPasswordAgainField;
    final AppPreferences userSession;
    final Resources resources;
    final AuthCallback callback;
    final Dialog dialog;

    ChangePasswordClickListener(EditText oldPasswordField, EditText newPasswordField, EditText newPasswordAgainField, AppPreferences userSession, Resources resources, AuthCallback callback, Dialog myDialog) {
        this.oldPasswordField = oldPasswordField;
        this.newPasswordField = newPasswordField;
        this.newPasswordAgainField = newPasswordAgainField;
        this.userSession = userSession;
        this.resources = resources;
        this.callback = callback;
        this.dialog = myDialog;
    }

    @Override
    public void onClick(View v) {
        // Only the old password is hashed, because it is compared with the session's stored value;
        // that value must be in the form Sha512Hasher.hash produces for the check to pass.
        String currentPass = Sha512Hasher.hash(oldPasswordField.getText().toString());
        String newPass = newPasswordField.getText().toString();
        String newPassAgain = newPasswordAgainField.getText().toString();

        if (!currentPass.equals(userSession.getPassword())) {
            oldPasswordField.setError(resources.getString(R.string.dp_e_invalid_old_password));
        } else if (TextUtils.isEmpty(newPass)) {
            newPasswordField.setError(resources.getString(R.string.dp_e_empty_password));
        } else if (!newPass.equals(newPassAgain)) {
            newPasswordAgainField.setError(resources.getString(R.string.dp_e_passwords_does_not_match));
        } else {
            // The new password is passed to the callback as typed, not hashed.
            callback.onSubmit(newPass);
            dialog.dismiss();
        }
    }
}
