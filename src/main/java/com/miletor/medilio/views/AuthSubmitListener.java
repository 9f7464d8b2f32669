/*
 * Validates the login or register form when its submit button is tapped. It checks the email
 * first, then the password, then the repeated password in register mode. The first failing check
 * sets an error on its own field and stops. Only when all checks pass does it hand the joined
 * credentials to the callback and dismiss the dialog.
 */
package com.miletor.medilio.views;

import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miletor.medilio.R;

final class AuthSubmitListener implements View.OnClickListener {
    final EditText emailField;
    final Resources resources;
    final EditText passwordField;
    final TextView statusView;
    final Object registerTag;
    final EditText passwordAgainField;
    final AuthCallback callback;
    final Dialog dialog;

    AuthSubmitListener(EditText emailField, Resources resources, EditText passwordField, TextView statusView, Object registerTag, EditText passwordAgainField, AuthCallback callback, Dialog dialog) {
        this.emailField = emailField;
        this.resources = resources;
        this.passwordField = passwordField;
        this.statusView = statusView;
        this.registerTag = registerTag;
        this.passwordAgainField = passwordAgainField;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String email = emailField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailField.setError(resources.getString(R.string.dp_e_empty_email));
        } else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            emailField.setError(resources.getString(R.string.dp_e_invalid_email));
        } else {
            String password = passwordField.getText().toString();
            if (TextUtils.isEmpty(password)) {
                passwordField.setError(resources.getString(R.string.dp_e_empty_password));
            } else {
                // Register mode is detected by comparing the status view's tag with the
                // registerTag object that ToggleAuthModeListener swaps in. A plain Object compares
                // by identity. In login mode the repeat field is never read.
                if (statusView.getTag().equals(registerTag)
                        && !password.equals(passwordAgainField.getText().toString())) {
                    passwordAgainField.setError(resources.getString(R.string.dp_e_passwords_does_not_match));
                } else {
                    String result = email + "/t" + password;
                    callback.onSubmit(result);
                    dialog.dismiss();
                }
            }
        }
    }
}
