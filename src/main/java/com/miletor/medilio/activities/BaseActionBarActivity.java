package com.miletor.medilio.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miletor.medilio.R;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.views.DialogHelper;
import com.miletor.styling.Callback;
import com.miletor.styling.ScreenUtils;

/**
 * Base of every screen but the splash: the custom action bar, the preferences and the database
 * helper, orientation, fonts, keyboard, the back transition and the navigation between the main
 * screens.
 */
public class BaseActionBarActivity extends Activity {

    protected AppPreferences sessionManager;
    protected MedilioDatabaseHelper databaseHelper;
    protected TextView titleView;
    protected View actionBarView;

    public AppPreferences getSessionManager() {
        return sessionManager;
    }

    public MedilioDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * Takes the one database helper and builds the preferences on it; called again after the data
     * reset.
     */
    protected void initDatabaseAndPreferences() {
        // Every screen shares AppData's one helper. The preferences are rebuilt on each call so
        // they wrap the current helper.
        databaseHelper = AppData.getInstance();
        sessionManager = new AppPreferences(this, databaseHelper);
    }

    /**
     * Shows the layout as the whole action bar; -1 hides the action bar. The title view
     * (@id/title) starts with the activity's title.
     */
    public void setActionBarLayout(int layoutId) {
        // The -1 path allows a null action bar. The custom path does not check, so it needs a
        // theme that has an action bar.
        ActionBar actionBar = getActionBar();
        if (layoutId == -1) {
            if (actionBar != null) {
                actionBar.hide();
            }
            return;
        }
        // Inflated without a parent. The size comes from the MATCH_PARENT params given to
        // setCustomView.
        actionBarView = getLayoutInflater().inflate(layoutId, null);
        // Only DISPLAY_SHOW_CUSTOM is set, so the standard title, icon and home views are hidden
        // and the custom view is all that shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = (TextView) actionBarView.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        // Fonts are applied after the title text is set, to the whole custom view.
        applyTypeface(actionBarView);
    }

    public void setTitleText(String title) {
        // Needs setActionBarLayout called first with a layout that has @id/title. Otherwise
        // titleView is null.
        titleView.setText(title);
    }

    public void setTitleText(int titleId) {
        titleView.setText(titleId);
    }

    public void setSubtitle(String subtitle) {
        // Needs a custom bar with @id/subtitle. An empty string hides the view, and null throws.
        TextView subtitleView = (TextView) actionBarView.findViewById(R.id.subtitle);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds a button with the given text to the action bar's button row (@id/actions).
     * Without the button look the background is transparent, so only the text shows.
     */
    public Button addActionBarButton(int textId, boolean buttonLook) {
        // The custom layout must contain @id/actions as a ViewGroup.
        ViewGroup buttons = (ViewGroup) actionBarView.findViewById(R.id.actions);
        Button button = new Button(this);
        button.setText(textId);
        if (!buttonLook) {
            button.setBackgroundColor(Color.TRANSPARENT);
        }
        // The bold font is set here because the button is added after applyTypeface has run on the
        // bar.
        button.setTypeface(FontLoader.getBoldFont(this));
        buttons.addView(button);
        return button;
    }

    public TextView addActionText(int textId) {
        return addActionBarButton(textId, false);
    }

    /**
     * Same rule as SplashActivity.setOrientationLocked: on large screens nothing changes; otherwise
     * true allows sensor rotation and false keeps to portrait.
     */
    public void lockOrientation(boolean isLocked) {
        if (!ScreenUtils.isLargeScreen(getApplicationContext())) {
            if (isLocked) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    public void applyTypeface(View root) {
        FontLoader.applyFont(this, root);
    }

    public void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        // SHOW_IMPLICIT is a request the system may decline.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Goes back to a main screen (Screen codes: 1 dashboard, 2 calendar), closing the screens
     * above it, and finishes this one.
     */
    public void navigateTo(int screen) {
        Class<?> target = null;
        if (screen == Screen.Dashboard.getCode()) {
            // The dashboard class is chosen at run time.
            target = DashboardBaseActivity.dashboardClassFor(this);
        } else if (screen == Screen.Calendar.getCode()) {
            target = DailyAgendaActivity.class;
        }
        // An unknown code starts nothing, but this screen still finishes.
        if (target != null) {
            Intent intent = new Intent(this, target);
            // CLEAR_TOP finishes the screens above an existing target in the task instead of
            // stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        // Slides left on the way back, the reverse of the forward slide used for settings.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The back hook: onBackPressed and the action bar's back button come here.
     */
    protected void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    /**
     * Shows a wait dialog until the account server's answer is broadcast or the user cancels it,
     * then tells the user the answer; the callback, when given, runs once the dialog is closed.
     */
    public void showWaitDialog(final Callback callback) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        // Back cancels the dialog, and a cancel also dismisses it. So the dismiss listener runs on
        // both paths.
        dialog.setCancelable(true);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dialog.dismiss();
                // Only two actions are registered, so anything but logged-in means the login
                // failed.
                DialogHelper.showLongToast(BaseActionBarActivity.this,
                        intent.getAction().equals("com.miletor.common.panel.v1.logged-in") ? R.string.logged_in : R.string.login_failed);
            }
        };
        IntentFilter filter = new IntentFilter("com.miletor.common.panel.v1.logged-in");
        filter.addAction("com.miletor.common.panel.v1.invalid-credentials");
        // Registered before the dialog shows, so an early answer is not lost.
        // LocalBroadcastManager only delivers broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Unregistering on dismiss covers both the answer and a cancel. The callback runs
                // after either one.
                LocalBroadcastManager.getInstance(BaseActionBarActivity.this).unregisterReceiver(receiver);
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reached from the action bar layouts' android:onClick; back leaves the screen.
     */
    public void onActionBarEvent(View view) {
        // Clicks from any other view id are ignored.
        if (view.getId() == R.id.back) {
            finishWithTransition();
        }
    }

    /**
     * Reached from the drawer menu items' android:onClick; the item's tag names the screen.
     */
    public void menuClicked(View view) {
        Object tag = view.getTag();
        if (tag != null) {
            // Each tag is a distinct string, so at most one branch runs. An item without a tag
            // does nothing.
            if (tag.equals("persons")) {
                PersonsListActivity.startPersonsList(this, 1);
            }
            if (tag.equals("doctors")) {
                DoctorsListActivity.launch(this, 2);
            }
            if (tag.equals("calendar")) {
                DailyAgendaActivity.launch(this, 3);
            }
            if (tag.equals("settings")) {
                // Settings is started for a result, so its answer comes back to onActivityResult
                // with request code 4.
                startActivityForResult(new Intent(this, SettingsActivity.class), 4);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate. Subclasses can use databaseHelper and sessionManager
        // once their own super.onCreate returns.
        initDatabaseAndPreferences();
    }
}
