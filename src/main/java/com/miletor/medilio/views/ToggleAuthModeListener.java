/*
 * Switches the auth dialog between login and register mode each time the status text is tapped.
 * The current mode is read from the status view's tag, and each view it holds is set for the
 * opposite mode. The tag is swapped last, so AuthSubmitListener sees the new mode on the next
 * submit.
 */
package com.miletor.medilio.views;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miletor.medilio.R;

final class ToggleAuthModeListener implements View.OnClickListener {
    final TextView statusView;
    final Object loginTag;
    final TextView titleView;
    final Resources resources;
    final TextView passwordAgainLabel;
    final EditText passwordAgainField;
    final View separator;
    final Button submitButton;
    final Object registerTag;

    ToggleAuthModeListener(TextView statusView, Object loginTag, TextView titleView, Resources resources, TextView passwordAgainLabel, EditText passwordAgainField, View separator, Button submitButton, Object registerTag) {
        this.statusView = statusView;
        this.loginTag = loginTag;
        this.titleView = titleView;
        this.resources = resources;
        this.passwordAgainLabel = passwordAgainLabel;
        this.passwordAgainField = passwordAgainField;
        this.separator = separator;
        this.submitButton = submitButton;
        this.registerTag = registerTag;
    }

    @Override
    public void onClick(View v) {
        // Identity check against the loginTag marker; any other non-null tag, registerTag
        // included, counts as register mode and flips to login.
        boolean isLogin = statusView.getTag().equals(loginTag);

        titleView.setText(isLogin ? R.string.dp_title_register : R.string.dp_title_login);
        statusView.setText(resources.getString(isLogin ? R.string.dp_suggest_login : R.string.dp_suggest_register));
        // Login mode hides the repeat-password views with GONE, so they take no space in the
        // layout.
        passwordAgainLabel.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        passwordAgainField.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        separator.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        submitButton.setText(isLogin ? R.string.dp_register_button : R.string.dp_login_button);
        // The tag is swapped after the views are updated, so the next tap reads the new mode: two
        // taps go login to register and back to login.
        statusView.setTag(isLogin ? registerTag : loginTag);
    }
}
