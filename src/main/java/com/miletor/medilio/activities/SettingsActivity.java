/*
 * Builds the settings screen: it binds the layout's rows, fills them from the stored preferences
 * and the person table, then registers itself as click and checked-change listener so later taps
 * write back. Tapping a row flips its toggle, which is then handled in onCheckedChanged, or cycles
 * a unit label and its stored value together, or opens a dialog or the person picker. The
 * sync-server toggle collapses or expands the login, password and register rows by animating their
 * height. Back may first submit the typed credentials through RegistrationDialogListener, and a
 * new password is hashed with SHA-512 and sent through ApiClient only when a network is available.
 */
package com.miletor.medilio.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.miletor.common.log.Logger;
import com.miletor.crypto.Sha512Hasher;
import com.miletor.medilio.R;
import com.miletor.medilio.api.ApiClient;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.peer.GearService;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.views.DialogHelper;

import java.util.List;

public class SettingsActivity extends BaseActionBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Its visibility is set in setupListeners from whether a password is stored.
     * setLoginSectionVisible also reads it to decide whether the register rows collapse and expand
     * with the others.
     */
    private TextView registerText;
    private TextView changePasswordText;
    private TextView glucoseUnitText;
    private TextView cholesterolUnitText;
    private TextView primaryUserText;
    private TextView unitsSystemText;

    private LinearLayout onlineLayout;

    private RelativeLayout passwordLayout;
    private RelativeLayout registerLayout;
    private RelativeLayout cholesterolUnitLayout;
    private RelativeLayout glucoseUnitLayout;
    private RelativeLayout primaryPersonLayout;
    private RelativeLayout loginLayout;
    private RelativeLayout syncLayout;
    private RelativeLayout systemCalendarLayout;
    private RelativeLayout closeScreensLayout;
    private RelativeLayout emergencyNumberLayout;
    private RelativeLayout protectPinLayout;
    private RelativeLayout syncGearLayout;
    private RelativeLayout resetDataLayout;
    private RelativeLayout resetGuideLayout;
    private RelativeLayout unitsSystemLayout;

    private View passwordSeparator;
    private View registerSeparator;
    private View loginSeparator;


    private ToggleButton syncServerToggle;
    private ToggleButton syncWatchToggle;
    private ToggleButton pinToggle;
    private ToggleButton syncSystemCalendarToggle;
    private ToggleButton closeScreenToggle;

    private EditText emergencyNumberInput;
    private EditText passwordInput;
    private EditText loginInput;


    /**
     * Updates the label and the stored value in one step. Any stored value other than "si" counts
     * as imperial here and in loadSettings, so such a value flips to "si".
     */
    private void toggleUnitsSystem() {

        Resources resources = this.getResources();

        if(this.sessionManager.getUnitSystem().equals("si")){

            this.unitsSystemText.setText(resources.getString(R.string.unit_system_imperial));
            this.sessionManager.setUnitSystem("imperial");

        } else {

            this.unitsSystemText.setText(resources.getString(R.string.unit_system_si));
            this.sessionManager.setUnitSystem("si");
        }
    }

    /**
     * Anything other than "molar" is treated as mass, so an unexpected stored value becomes
     * "molar" on the first tap.
     */
    private void toggleCholesterolUnit() {

        if(sessionManager.getCholesterolUnit().equals("molar")){

            this.cholesterolUnitText.setText(this.getResources().getString(R.string.unit_concentration_mass));
            this.sessionManager.setCholesterolUnit("mass");

        } else {

            this.cholesterolUnitText.setText(this.getResources().getString(R.string.unit_concentration_molar));
            this.sessionManager.setCholesterolUnit("molar");
        }

    }

    /**
     * Works the same way as the cholesterol flip but reads and writes its own preference, so the
     * two units are stored independently.
     */
    private void toggleGlucoseUnit(){

        if(this.sessionManager.getGlucoseUnit().equals("molar")){
            this.glucoseUnitText.setText(this.getResources().getString(R.string.unit_concentration_mass));
            this.sessionManager.setGlucoseUnit("mass");
        } else {
            this.glucoseUnitText.setText(this.getResources().getString(R.string.unit_concentration_molar));
            this.sessionManager.setGlucoseUnit("molar");
        }
    }

    /**
     * Builds the animator without starting it; it counts in pixels from start to end. Each update
     * goes to CollapseAnimationListener with the unsigned distance, so 120 to 0 and 0 to 120 both
     * pass 120. The animator listener receives the start value.
     */
    private ValueAnimator createHeightAnimator(final View view, int start, int end) {
        final float distance = end - start;
        final float absDistance = Math.abs(distance);

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new CollapseAnimationListener(this, view, absDistance));
        animator.addListener(new ViewVisibilityAnimatorListener(this, view, start));

        return animator;
    }

    /**
     * A true second argument collapses the view. With a measured height of 100, the animated path
     * runs 0 to 100. Without animation it sets top and bottom margins to -50 each, pulling the
     * neighbours over the full 100 pixels, and makes the view INVISIBLE. False runs 100 to 0, or
     * resets both margins to 0 and makes the view VISIBLE.
     */
    private void animateSectionVisibility(View view, boolean visible, boolean animate) {
        // This is the last measured height. Before the view has been measured it is 0, so start
        // and end are both 0.
        int height = view.getMeasuredHeight();
        int start = visible ? 0 : height;
        int end = visible ? height : 0;

        if (animate) {
            ValueAnimator animator = this.createHeightAnimator(view, start, end);
            animator.start();
        } else {
            // The cast requires the view's parent to be a LinearLayout; otherwise it throws
            // ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.bottomMargin = -end/2;
            params.topMargin = -end/2;
            view.setLayoutParams(params);
            view.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Passes the negation because animateSectionVisibility collapses on true. So visible true
     * expands each login-section row and false collapses it.
     */
    private void setLoginSectionVisible(boolean visible, boolean animate) {
        this.animateSectionVisibility(this.loginLayout, !visible, animate);
        this.animateSectionVisibility(this.loginSeparator, !visible, animate);
        this.animateSectionVisibility(this.passwordLayout, !visible, animate);
        this.animateSectionVisibility(this.passwordSeparator, !visible, animate);

        // The register rows take part only while registerText is not GONE. setupListeners makes it
        // GONE when a password is stored, and then those rows are left as they are.
        if(this.registerText.getVisibility() != View.GONE) {
            this.animateSectionVisibility(this.registerLayout, !visible, animate);
            this.animateSectionVisibility(this.registerSeparator, !visible, animate);
        }

        // Margin changes made without an animator need the container to lay out again before they
        // show.
        if(!animate)
            this.loginLayout.getParent().requestLayout();
    }

    /**
     * Hashes the new password with SHA-512 before handing it to ApiClient, while the listener
     * keeps the plain text. The screen closes as soon as changePassword returns, without waiting
     * for the reply. When offline, nothing is sent and an error dialog is shown instead.
     */
    void changePassword(String password) {

        final AppPreferences session = this.getSessionManager();
        final PasswordChangeListener passwordListener = new PasswordChangeListener(this, password);

        if(ApiClient.isNetworkAvailable(this)) {

            Logger.debug("Settings: full startup");

            String pwd = Sha512Hasher.hash(password);

            final ApiClient apiClient = new ApiClient(session);
            apiClient.changePassword(pwd, passwordListener);

            this.finishWithAnimation();
        } else {
            this.showOfflineError();
        }
    }


    /**
     * Looks up each row, toggle, label and input once. Every cast must match the view type
     * declared in activity_settings. The online block is hidden from the start.
     */
    private void bindViews() {
        this.loginSeparator = this.findViewById(R.id.loginSeparator);
        this.passwordSeparator = this.findViewById(R.id.passwordSeparator);
        this.registerSeparator = this.findViewById(R.id.registerSeparator);

        this.loginLayout = (RelativeLayout)this.findViewById(R.id.ltLogin);
        this.syncLayout = (RelativeLayout)this.findViewById(R.id.ltSync);
        this.passwordLayout = (RelativeLayout)this.findViewById(R.id.ltPassword);
        this.registerLayout = (RelativeLayout)this.findViewById(R.id.ltRegister);
        this.closeScreensLayout = (RelativeLayout)this.findViewById(R.id.ltCloseScreens);
        this.systemCalendarLayout = (RelativeLayout)this.findViewById(R.id.ltSystemCalendar);
        this.syncGearLayout = (RelativeLayout)this.findViewById(R.id.ltSyncGear);

        this.primaryPersonLayout = (RelativeLayout)this.findViewById(R.id.ltPrimaryPerson);
        this.emergencyNumberLayout = (RelativeLayout)this.findViewById(R.id.ltEmergencyNumber);
        this.unitsSystemLayout = (RelativeLayout)this.findViewById(R.id.ltUnitsSystem);
        this.glucoseUnitLayout = (RelativeLayout)this.findViewById(R.id.ltGlucoseUnit);
        this.cholesterolUnitLayout = (RelativeLayout)this.findViewById(R.id.ltCholesterolUnit);
        this.protectPinLayout = (RelativeLayout)this.findViewById(R.id.ltProtectPin);

        this.resetGuideLayout = (RelativeLayout)this.findViewById(R.id.ltResetGuide);
        this.resetDataLayout = (RelativeLayout)this.findViewById(R.id.ltResetData);
        this.syncServerToggle = (ToggleButton)this.findViewById(R.id.syncServer);
        this.closeScreenToggle = (ToggleButton)this.findViewById(R.id.closeScreen);
        this.syncSystemCalendarToggle = (ToggleButton)this.findViewById(R.id.syncSystemCalendar);
        this.pinToggle = (ToggleButton)this.findViewById(R.id.pin);
        this.syncWatchToggle = (ToggleButton)this.findViewById(R.id.syncWatch);

        this.glucoseUnitText = (TextView)this.findViewById(R.id.glucoseUnit);
        this.cholesterolUnitText = (TextView)this.findViewById(R.id.cholesterolUnit);
        this.primaryUserText = (TextView)this.findViewById(R.id.primaryUser);
        this.unitsSystemText = (TextView)this.findViewById(R.id.unitsSystem);

        this.changePasswordText = (TextView)this.findViewById(R.id.changePassword);
        this.registerText = (TextView)this.findViewById(R.id.register);


        this.emergencyNumberInput = (EditText)this.findViewById(R.id.emergencyNumber);
        this.loginInput = (EditText)this.findViewById(R.id.login);
        this.passwordInput = (EditText)this.findViewById(R.id.password);

        this.onlineLayout = (LinearLayout)this.findViewById(R.id.ltOnline);
        this.onlineLayout.setVisibility(View.GONE);
    }

    /**
     * Registers this activity with all five toggles and every tappable row, so toggle changes
     * reach onCheckedChanged and row taps reach onClick. A non-empty stored password means
     * registered: change password is offered, and the register text and the password input are
     * hidden. Without a stored password it is the other way round.
     */
    private void setupListeners() {
        boolean hasPassword = !TextUtils.isEmpty(this.sessionManager.getPassword());

        this.syncServerToggle.setOnCheckedChangeListener(this);
        this.closeScreenToggle.setOnCheckedChangeListener(this);
        this.syncSystemCalendarToggle.setOnCheckedChangeListener(this);
        this.pinToggle.setOnCheckedChangeListener(this);
        this.syncWatchToggle.setOnCheckedChangeListener(this);

        this.registerText.setOnClickListener(this);
        this.changePasswordText.setOnClickListener(this);

        this.loginLayout.setOnClickListener(this);
        this.syncLayout.setOnClickListener(this);
        this.passwordLayout.setOnClickListener(this);
        this.registerLayout.setOnClickListener(this);

        this.closeScreensLayout.setOnClickListener(this);
        this.systemCalendarLayout.setOnClickListener(this);
        this.syncGearLayout.setOnClickListener(this);
        this.primaryPersonLayout.setOnClickListener(this);
        this.emergencyNumberLayout.setOnClickListener(this);
        this.unitsSystemLayout.setOnClickListener(this);
        this.glucoseUnitLayout.setOnClickListener(this);
        this.cholesterolUnitLayout.setOnClickListener(this);
        this.protectPinLayout.setOnClickListener(this);
        this.resetGuideLayout.setOnClickListener(this);
        this.resetDataLayout.setOnClickListener(this);

        // The watcher reacts to each text change in the emergency number field.
        this.emergencyNumberInput.addTextChangedListener(new EmergencyNumberWatcher(this));

        // These run after applyTypeface has gone over the root in onCreate, so any font it gave
        // these three views is replaced by the bold one.
        this.loginInput.setTypeface(FontLoader.getBoldFont(this));
        this.passwordInput.setTypeface(FontLoader.getBoldFont(this));
        this.primaryUserText.setTypeface(FontLoader.getBoldFont(this));

        this.registerText.setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        this.changePasswordText.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        this.passwordInput.setVisibility(hasPassword ? View.GONE : View.VISIBLE);
    }

    /**
     * Logs the failure and shows a notice. What happens after the user confirms is left to
     * SettingsOnlineRequiredCallback.
     */
    private void showOfflineError() {
        Logger.info("Cannot complete action, because of offline");

        DialogHelper.showSimpleConfirmDialog(
                this,
                this.getApplicationContext().getResources().getString(R.string.dialog_app_name),
                this.getApplicationContext().getResources().getString(R.string.online_required),
                false,
                new SettingsOnlineRequiredCallback(this));
    }

    /**
     * Reads each preference into its view and writes nothing back.
     */
    private void loadSettings() {

        Resources resources = this.getResources();

        this.closeScreenToggle.setChecked(this.sessionManager.isAutoClose());
        this.syncSystemCalendarToggle.setChecked(this.sessionManager.isSyncSystemCalendar());

        // This toggle does not come from a saved flag. It shows whether the package manager
        // resolves a service for GearService.
        this.syncWatchToggle.setChecked(
                this.isServiceRegistered(this, GearService.class));

        // Uses the same "si"-or-imperial and "molar"-or-mass readings as the toggle methods, so
        // the labels and later taps agree.
        if(this.sessionManager.getUnitSystem().equals("si")){

            this.unitsSystemText.setText(resources.getString(R.string.unit_system_si));

        } else {

            this.unitsSystemText.setText(resources.getString(R.string.unit_system_imperial));
        }

        if(this.sessionManager.getGlucoseUnit().equals("molar")){

            this.glucoseUnitText.setText(resources.getString(R.string.unit_concentration_molar));

        } else {

            this.glucoseUnitText.setText(resources.getString(R.string.unit_concentration_mass));

        }

        if(this.sessionManager.getCholesterolUnit().equals("molar")){

            this.cholesterolUnitText.setText(resources.getString(R.string.unit_concentration_molar));

        } else {

            this.cholesterolUnitText.setText(resources.getString(R.string.unit_concentration_mass));

        }

        // Person id 0 means no primary person has been chosen, and the select prompt is shown. Any
        // other id is looked up in the person table and that person's name is shown.
        int personId = this.sessionManager.getPrimaryPersonId();

        if(personId == 0){
            this.primaryUserText.setText(resources.getString(R.string.select));
        } else {
            Person selectedPerson = this.databaseHelper.getPersonDao().findById(personId);
            this.primaryUserText.setText(selectedPerson.getName());
        }


        this.emergencyNumberInput.setText(this.sessionManager.getEmergencyPhone());
        this.loginInput.setText(this.sessionManager.getLogin());
        // The password field starts empty; the stored password is not put into it.
        this.passwordInput.setText("");

        // A null PIN and an empty PIN both leave the protection toggle off.
        if(this.sessionManager.getPin() == null || this.sessionManager.getPin().length() == 0){
            this.pinToggle.setChecked(false);
        } else {
            this.pinToggle.setChecked(true);
        }
    }

    /**
     * Setting the transition right after finish makes the screen leave with the slide animations.
     */
    private void finishWithAnimation() {
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showChangePasswordDialog() {
        DialogHelper.showChangePasswordDialog(this, new PasswordDialogListener(this));
    }

    private void showRegisterDialog() {
        final AppPreferences session = this.getSessionManager();
        DialogHelper.showRegisterDialog(this, new RegistrationDialogListener(this, this, session));
    }

    /**
     * Stores the toggle's current state. The following setChecked with the same value changes
     * nothing and fires no second callback, because CompoundButton only notifies on a real change.
     */
    private void saveCloseScreenSetting() {

        boolean isChecked = this.closeScreenToggle.isChecked();

        this.sessionManager.setAutoClose(isChecked);

        this.closeScreenToggle.setChecked(isChecked);
    }

    /**
     * Follows the same pattern as the close-screen setting, for system calendar sync.
     */
    private void saveSyncCalendarSetting() {

        boolean isChecked = this.syncSystemCalendarToggle.isChecked();

        this.sessionManager.setSyncSystemCalendar(isChecked);

        this.syncSystemCalendarToggle.setChecked(isChecked);
    }

    /**
     * Starts or stops GearService according to the toggle's new state. Each start also shows a
     * confirmation dialog.
     */
    private void toggleSyncWatch() {

        boolean isChecked = this.syncWatchToggle.isChecked();

        this.syncWatchToggle.setChecked(isChecked);

        if (isChecked) {

            this.startService(new Intent(this, GearService.class));

            DialogHelper.showSimpleConfirmDialog(this,
                    this.getApplicationContext().getResources().getString(R.string.dialog_app_name),
                    this.getApplicationContext().getResources().getString(R.string.settings_gear2_sync_started),
                    false,
                    new SettingsWatchSyncStartedCallback(this));

        } else {

            this.stopService(new Intent(this, GearService.class));
        }
    }

    /**
     * Turning protection on stores the fixed PIN literal below. Turning it off clears the PIN to
     * null, which loadSettings reads back as off.
     */
    private void savePinSetting() {

        if (!this.pinToggle.isChecked()) {

            this.sessionManager.setPin((String) null);

        } else {

            this.sessionManager.setPin("0000");
        }
    }

    /**
     * Request code 1 is the one onActivityResult matches to take the chosen person.
     */
    private void openPrimaryPersonPicker() {
        PersonsPickerActivity.startPicker(this, 1);
    }

    /**
     * Resolves an explicit intent for the class through the package manager and returns true when
     * at least one service matches. It reports whether the service is declared, not whether it is
     * running.
     */
    public boolean isServiceRegistered(Context context, Class serviceClass) {

        Intent mIntent = new Intent(context, serviceClass);
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentServices(mIntent, PackageManager.MATCH_DEFAULT_ONLY);

        return (resInfo.size() > 0);

    }

    /**
     * With sync on, back leaves when login or password is empty or the user is already
     * registered; with both filled in and no account yet, it logs in with them as the register
     * dialog does, and the screen stays open to tell the answer. With sync off, back leaves.
     */
    @Override
    protected void finishWithTransition() {
        final AppPreferences session = this.getSessionManager();
        final String login = this.loginInput.getText().toString();
        final String password = this.passwordInput.getText().toString();

        // Registered means a non-empty stored password, the same test setupListeners uses.
        boolean isRegistered = !TextUtils.isEmpty(session.getPassword());

        boolean isLoginEmpty = TextUtils.isEmpty(login);
        boolean isPasswordEmpty = TextUtils.isEmpty(password);
        if(this.syncServerToggle.isChecked()) {
            //need to login
            if(isLoginEmpty || isPasswordEmpty || isRegistered){
                this.finishWithAnimation();
                return;
            }
            // Calls the register dialog's submit path directly. Login and password are joined with
            // the separator literal into the single string that onSubmit takes.
            new RegistrationDialogListener(this, this, session).onSubmit(login + "/t" + password);
        } else {
            //no credentials needed
            this.finishWithAnimation();
        }
    }

    /**
     * Shows a cancellable confirm dialog with cancel and ok buttons. ResetGuideCallback decides
     * what a confirm does.
     */
    public void showResetGuideDialog() {
        DialogHelper.showConfirmDialog(
                this,
                this.getApplicationContext().getResources().getString(R.string.settings_guide),
                this.getApplicationContext().getResources().getString(R.string.settings_reset_question),
                this.getApplicationContext().getResources().getString(R.string.cancel),
                this.getApplicationContext().getResources().getString(R.string.ok),
                true,
                new ResetGuideCallback(this));
    }

    /**
     * Works like the guide reset, but ResetDataCallback handles the answer.
     */
    public void showResetDataDialog() {
        DialogHelper.showConfirmDialog(
                this,
                this.getApplicationContext().getResources().getString(R.string.dialog_data),
                this.getApplicationContext().getResources().getString(R.string.settings_reset_data_question),
                this.getApplicationContext().getResources().getString(R.string.cancel),
                this.getApplicationContext().getResources().getString(R.string.ok),
                true, new ResetDataCallback(this));
    }

    /**
     * Only the back button is handled. It goes through finishWithTransition, so typed credentials
     * may be submitted before leaving.
     */
    public void onActionBarEvent(View view) {
        int id = view.getId();

        if(id == R.id.back) {
            this.finishWithTransition();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled. For those, data must carry extras, since they are
        // read directly.
        if(resultCode == Activity.RESULT_OK){

            Bundle extras = data.getExtras();

            // Under "RESULT" the picker returns the chosen person id. The id is stored as the
            // primary person and that person's name is shown.
            if(requestCode == 1) { //persons picker

                Person selectedPerson = this.databaseHelper.getPersonDao().findById(extras.getInt("RESULT"));

                this.sessionManager.setPrimaryPersonId(extras.getInt("RESULT"));

                this.primaryUserText.setText(selectedPerson.getName());
            }
        }

        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Changes made by code through setChecked, such as the row taps in onClick, arrive here too,
     * but only when the state actually changes. The sync-server case reads the toggle itself and
     * animates the login rows.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.syncServer:
                this.setLoginSectionVisible(this.syncServerToggle.isChecked(), true);
                break;
            case R.id.closeScreen:
                this.saveCloseScreenSetting();
                break;
            case R.id.syncSystemCalendar:
                this.saveSyncCalendarSetting();
                break;
            case R.id.syncWatch:
                this.toggleSyncWatch();
                break;
            case R.id.pin:
                this.savePinSetting();
                break;
            default:
                Logger.warn("Unknow switch button");
                break;
        }
    }

    /**
     * Toggle rows only flip their toggle and leave the work to onCheckedChanged. The login and
     * register rows both open the register dialog, and the emergency row focuses its input and
     * shows the keyboard.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.ltPrimaryPerson) {

            this.openPrimaryPersonPicker();

        } else if (id == R.id.ltUnitsSystem) {

            this.toggleUnitsSystem();

        }else if (id == R.id.ltGlucoseUnit) {

            this.toggleGlucoseUnit();

        } else if (id == R.id.ltCholesterolUnit) {

            this.toggleCholesterolUnit();

        } else if (id == R.id.ltPassword) {

            this.showChangePasswordDialog();

        } else if (id == R.id.ltRegister) {

            this.showRegisterDialog();

        } else if (id == R.id.ltLogin) {

            this.showRegisterDialog();

        } else if (id == R.id.ltSync) {

            this.syncServerToggle.setChecked(!this.syncServerToggle.isChecked());

        } else if(id == R.id.ltCloseScreens){

            this.closeScreenToggle.setChecked(!this.closeScreenToggle.isChecked());

        } else if(id == R.id.ltSystemCalendar){

            this.syncSystemCalendarToggle.setChecked(!this.syncSystemCalendarToggle.isChecked());

        } else if(id == R.id.ltSyncGear){

            this.syncWatchToggle.setChecked(!this.syncWatchToggle.isChecked());

        } else if(id == R.id.ltProtectPin){

            this.pinToggle.setChecked(!this.pinToggle.isChecked());

        } else if(id == R.id.ltResetGuide){

            this.showResetGuideDialog();

        } else if(id == R.id.ltResetData){

            this.showResetDataDialog();

        } else if(id == R.id.ltEmergencyNumber) {
            this.focusAndShowKeyboard(this.emergencyNumberInput);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setActionBarLayout(R.layout.actionbar_white);

        this.lockOrientation(false);

        // Order matters: the content view must be set before views are bound, and loadSettings
        // runs before the listeners are attached, so that applying the stored values fires no
        // toggle (the watch toggle would start GearService and show its dialog on every open).
        this.setContentView(R.layout.activity_settings);

        // Runs over the whole view tree before the fields are bound. Later typeface calls in
        // setupListeners take precedence for the views they touch.
        this.applyTypeface(this.findViewById(R.id.root));

        this.bindViews();

        this.loadSettings();

        this.setupListeners();
    }

}
