/*
 * Builds and shows the app's custom dialogs and toasts. Each dialog method inflates a layout into
 * a title-less Dialog, applies the light font to the whole tree and the regular font to the title
 * and buttons. It then wires small listener classes from this package that carry the dialog and
 * the caller's callback. Those listeners close the dialog themselves and report the outcome
 * through SelectionListener, ValueListener or AuthCallback. Each dialog gets a transparent window
 * background and ignores touches outside it.
 */
package com.miletor.medilio.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miletor.styling.ViewStyler;
import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.callbacks.SelectionListener;
import com.miletor.medilio.callbacks.ValueListener;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.FontLoader;

public class DialogHelper {
    /**
     * Shows a message dialog with an OK button and, when destructive is true, a second button. OK
     * reports onSelect and the second button reports onCancel. A null button text falls back to a
     * string resource.
     */
    public static void showConfirmDialog(Activity context,
                                         String title,
                                         String description,
                                         String cancelButtonText,
                                         String okButtonText,
                                         boolean destructive, SelectionListener listener) {

        final Dialog myDialog = new Dialog(context);

        // The feature must be requested before setContentView; Android throws if a window feature
        // is requested after content is added.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog);

        // The light font is applied to the whole tree first, so the regular font set below on the
        // title and buttons overrides it for those views.
        ViewStyler.applyTypeface(context, myDialog.findViewById(R.id.rootLayout), FontLoader.getLightFont(context));

        TextView txtTitle = (TextView) myDialog.findViewById(R.id.txtTitle);
        TextView editDesc = (TextView) myDialog.findViewById(R.id.editDesc);
        Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) myDialog.findViewById(R.id.btnOk);
        btnOk.setTypeface(FontLoader.getRegularFont(context));
        btnCancel.setTypeface(FontLoader.getRegularFont(context));

        if (cancelButtonText != null) {
            btnCancel.setText(cancelButtonText);
        } else {
            btnCancel.setText(context.getResources().getString(R.string.dialog_button_delete));
        }

        if (okButtonText != null) {
            btnOk.setText(okButtonText);
        } else {
            btnOk.setText(context.getResources().getString(R.string.ok));
        }

        // The second button exists only when destructive is true; an info dialog shows OK alone.
        btnCancel.setVisibility(destructive ? View.VISIBLE : View.GONE);

        txtTitle.setTypeface(FontLoader.getRegularFont(context));
        txtTitle.setText(title);
        editDesc.setText(description);

        btnOk.setOnClickListener(new ConfirmClickListener(myDialog, listener));

        btnCancel.setOnClickListener(new NegativeClickListener(myDialog, listener));

        // The back key follows the same split: with the second button it counts as cancel, without
        // it as a selection. In a non-destructive dialog, OK and back therefore both call
        // onSelect.
        myDialog.setOnKeyListener(new BackKeyListener(destructive, listener));

        // A transparent window background means only the inflated layout is drawn.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close the dialog, so a tap outside cannot bypass the listener.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * Same dialog, with the default button texts.
     */
    public static void showSimpleConfirmDialog(Activity context, String title, String description, boolean destructive, SelectionListener listener) {
        showConfirmDialog(context, title, description, null, null, destructive, listener);
    }

    /**
     * Shows an info dialog with a single OK only the first time for the given key; the flag is
     * kept with the guide steps, so resetting the guides shows it again.
     */
    public static void showSelfCancelableInfo(Activity context, int titleId, int textId, String key) {
        // The flag lives in the shared preferences file "guide", opened in private mode (0), under
        // the caller's key.
        SharedPreferences settings = context.getSharedPreferences("guide", 0);
        if (settings.getBoolean(key, false)) {
            return;
        }
        // The flag is set before the dialog shows, so the dialog will not appear again even if OK
        // is never tapped. commit writes synchronously.
        settings.edit().putBoolean(key, true).commit();

        Resources r = context.getResources();
        // Non-destructive, so there is a single OK button; InfoDismissListener receives the
        // result.
        showConfirmDialog(context, r.getString(titleId), r.getString(textId), null, null, false, new InfoDismissListener());
    }

    /**
     * Shows one text field, prefilled with text and fully selected, with cancel and confirm
     * buttons. Confirm hands the field's text to listener.onSubmit and cancel calls onCancel; both
     * hide the keyboard. A null listener is tolerated by both button listeners.
     */
    public static void showInputDialog(final Activity context, String title, String text, boolean isMultiline, final AuthCallback listener) {
        final Dialog myDialog = new Dialog(context);

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_input);

        ViewStyler.applyTypeface(context, myDialog.findViewById(R.id.rootLayout), FontLoader.getLightFont(context));

        TextView txtTitle = (TextView) myDialog.findViewById(R.id.txtTitle);
        final EditText editInput = (EditText) myDialog.findViewById(R.id.editText);

        Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) myDialog.findViewById(R.id.btnOk);

        txtTitle.setTypeface(FontLoader.getRegularFont(context));
        btnOk.setTypeface(FontLoader.getRegularFont(context));
        btnCancel.setTypeface(FontLoader.getRegularFont(context));

        txtTitle.setText(title);
        editInput.setText(text);

        // When isMultiline is false the field is forced to a single line; when it is true the
        // field keeps its layout's setting.
        if (!isMultiline)
            editInput.setSingleLine();

        // Selecting the prefilled text lets the first keystroke replace it.
        editInput.selectAll();

        btnCancel.setText(context.getResources().getString(R.string.cancel));
        btnOk.setText(context.getResources().getString(R.string.confirm));


        btnCancel.setOnClickListener(new KeyboardHidingCancelListener(context, listener, myDialog));

        btnOk.setOnClickListener(new KeyboardHidingSubmitListener(context, listener, editInput, myDialog));

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Opens the soft keyboard as soon as the dialog shows; the button listeners hide it
        // again.
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * Resolves the string resource, then shows the text as a long toast.
     */
    public static void showLongToast(Context context, int resid) {
        showLongToast(context, context.getResources().getString(resid));
    }


    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows three tappable options that report 0, 1 or 2 through listener.onValue and close the
     * dialog. The cancel button only dismisses and calls no callback.
     */
    public static void showListDeleteDialog(BaseActionBarActivity context, ValueListener listener) {
        final Dialog myDialog = new Dialog(context);

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_list_delete);

        ViewStyler.applyTypeface(context, myDialog.findViewById(R.id.rootLayout), FontLoader.getLightFont(context));

        TextView txtTitle = (TextView) myDialog.findViewById(R.id.txtTitle);
        TextView txtOption1 = (TextView) myDialog.findViewById(R.id.txtOpt1);
        TextView txtOption2 = (TextView) myDialog.findViewById(R.id.txtOpt2);
        TextView txtOption3 = (TextView) myDialog.findViewById(R.id.txtOpt3);

        Button btnCancel = (Button) myDialog.findViewById(R.id.btnCancel);

        txtTitle.setTypeface(FontLoader.getRegularFont(context));
        btnCancel.setTypeface(FontLoader.getRegularFont(context));


        // Cancel calls no listener, so the caller gets no callback when the user backs out.
        btnCancel.setOnClickListener(new DismissClickListener(myDialog));

        // Option indexes follow the layout views txtOpt1 to txtOpt3, mapped to 0, 1 and 2.
        txtOption1.setOnClickListener(new FirstOptionClickListener(listener, myDialog));
        txtOption2.setOnClickListener(new SecondOptionClickListener(listener, myDialog));
        txtOption3.setOnClickListener(new ThirdOptionClickListener(listener, myDialog));

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * Opens the auth dialog in login mode.
     */
    public static void showLoginDialog(BaseActionBarActivity activity, AuthCallback listener) {
        showAuthDialog(activity, listener, true);
    }

    /**
     * Shows the combined login and register dialog. isLogin picks the starting mode, and tapping
     * the status text toggles between the two. Submit passes email and password to
     * listener.onSubmit as one string; cancel calls onCancel.
     */
    public static void showAuthDialog(final BaseActionBarActivity activity, final AuthCallback listener, boolean isLogin) {
        final Resources r = activity.getResources();
        final Dialog myDialog = new Dialog(activity);

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_login);

        ViewStyler.applyTypeface(activity, myDialog.findViewById(R.id.rootLayout), FontLoader.getLightFont(activity));

        TextView txtTitle = (TextView) myDialog.findViewById(R.id.txtTitle);
        TextView txtStatus = (TextView) myDialog.findViewById(R.id.status);

        final EditText editEMail = (EditText) myDialog.findViewById(R.id.email);
        final EditText editPassword = (EditText) myDialog.findViewById(R.id.password);
        final TextView lbPassword = (TextView) myDialog.findViewById(R.id.passwordAgainLabel);
        final EditText editPasswordAgain = (EditText) myDialog.findViewById(R.id.passwordAgain);

        final View rgRegisterSep = myDialog.findViewById(R.id.registerSeparator);

        Button btnOk = (Button) myDialog.findViewById(R.id.ok);
        Button btnCancel = (Button) myDialog.findViewById(R.id.cancel);

        // Two fresh objects serve as mode markers on the status view's tag. They compare by
        // identity, so each dialog has its own pair, and the toggle and submit listeners must
        // receive these same instances.
        final Object loginTag = new Object();
        final Object registerTag = new Object();

        txtTitle.setTypeface(FontLoader.getRegularFont(activity));
        btnOk.setTypeface(FontLoader.getRegularFont(activity));
        btnCancel.setTypeface(FontLoader.getRegularFont(activity));

        // The email field starts with the login stored in the session.
        editEMail.setText(activity.getSessionManager().getLogin());

        // Login-mode defaults are set first and the block below overrides them for register mode.
        // The register suggestion is parsed as HTML here, whereas the register block and the
        // toggle listener set their texts as plain strings.
        txtStatus.setText(Html.fromHtml(r.getString(R.string.dp_suggest_register)));
        // The tag records the starting mode; in register mode the block below sets it to the same
        // value again.
        txtStatus.setTag(isLogin ? loginTag : registerTag);

        // Register mode reveals the repeat-password label, field and separator, and switches the
        // title and button text.
        if (!isLogin) {
            txtTitle.setText(R.string.dp_title_register);
            txtStatus.setText(r.getString(R.string.dp_suggest_login));
            lbPassword.setVisibility(View.VISIBLE);
            editPasswordAgain.setVisibility(View.VISIBLE);
            rgRegisterSep.setVisibility(View.VISIBLE);
            btnOk.setText(R.string.dp_register_button);
            txtStatus.setTag(registerTag);
        }

        // Tapping the status text flips the mode by swapping the tag, the texts and the visibility
        // of the repeat-password views.
        txtStatus.setOnClickListener(new ToggleAuthModeListener(txtStatus, loginTag, txtTitle, r, lbPassword, editPasswordAgain, rgRegisterSep, btnOk, registerTag));

        btnCancel.setOnClickListener(new CancelAuthListener(listener, myDialog));

        // The submit listener reads the same registerTag to decide whether to check the repeat
        // field.
        btnOk.setOnClickListener(new AuthSubmitListener(editEMail, r, editPassword, txtStatus, registerTag, editPasswordAgain, listener, myDialog));

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * Opens the auth dialog in register mode.
     */
    public static void showRegisterDialog(BaseActionBarActivity activity, AuthCallback listener) {
        showAuthDialog(activity, listener, false);
    }

    /**
     * Shows old, new and repeat password fields. On a valid entry the new password goes to
     * listener.onSubmit; cancel calls onCancel.
     */
    public static void showChangePasswordDialog(BaseActionBarActivity activity, AuthCallback listener) {
        // The session is captured now and read on each submit tap to check the old password.
        final AppPreferences userSession = activity.getSessionManager();
        final Resources r = activity.getResources();
        final Dialog myDialog = new Dialog(activity);

        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_change_password);

        ViewStyler.applyTypeface(activity, myDialog.findViewById(R.id.rootLayout), FontLoader.getLightFont(activity));

        TextView txtTitle = (TextView) myDialog.findViewById(R.id.txtTitle);

        final EditText editOldPassword = (EditText) myDialog.findViewById(R.id.oldPassword);
        final EditText editNewPassword = (EditText) myDialog.findViewById(R.id.newPassword);
        final EditText editNewPasswordAgain = (EditText) myDialog.findViewById(R.id.newPasswordAgain);

        Button btnOk = (Button) myDialog.findViewById(R.id.ok);
        Button btnCancel = (Button) myDialog.findViewById(R.id.cancel);

        txtTitle.setText(R.string.dp_title_change_password);

        txtTitle.setTypeface(FontLoader.getRegularFont(activity));
        btnOk.setTypeface(FontLoader.getRegularFont(activity));
        btnCancel.setTypeface(FontLoader.getRegularFont(activity));

        btnCancel.setOnClickListener(new CancelClickListener(listener, myDialog));

        btnOk.setOnClickListener(new ChangePasswordClickListener(editOldPassword, editNewPassword, editNewPasswordAgain, userSession, r, listener, myDialog));

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }
}
