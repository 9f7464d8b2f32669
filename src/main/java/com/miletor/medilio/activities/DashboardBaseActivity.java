/*
 * Base for the phone and tablet dashboards. It binds the menu drawer and the add and menu buttons,
 * sends menu taps to other screens, and animates the action bar and buttons as the drawer opens
 * and closes. The bound fields stay null until bindViews runs, and onKeyDown, finishWithTransition
 * and both animation methods dereference them.
 */
package com.miletor.medilio.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.miletor.styling.ScreenUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.ui.GuideManager;
import com.miletor.medilio.views.DialogHelper;
import com.miletor.medilio.views.MultipleOrientationSlidingDrawer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

public abstract class DashboardBaseActivity extends BaseActionBarActivity {

	/**
	 * Both interpolators are linear and are shared by every menu animation.
	 */
	private final static Interpolator fadeOutInterpolator = new LinearInterpolator();
	private final static Interpolator fadeInInterpolator = new LinearInterpolator();
	protected MultipleOrientationSlidingDrawer drawer;
	protected ImageButton addButton;
	protected SlidingUpPanelLayout slidingLayout;
	protected ImageButton menuButton;

	/**
	 * Returns the tablet dashboard on large screens and the phone dashboard otherwise.
	 */
	public static Class<?> dashboardClassFor(BaseActionBarActivity activity) {
		Class<?> mainActivity = DashboardPhoneActivity.class;
		if (ScreenUtils.isLargeScreen(activity)) {
			mainActivity = DashboardTabletActivity.class;
		}
		return mainActivity;
	}

	private void openSettings() {
		Intent settingsIntent = new Intent(this, SettingsActivity.class);
		// Request code 4 marks the settings result, apart from codes 1 to 3 used in menuClicked.
		startActivityForResult(settingsIntent, 4);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Back closes one layer at a time. An open drawer closes first. On small screens an expanded
	 * panel collapses next. Only after that is quitting confirmed through ExitDialogListener.
	 */
	@Override
	protected void finishWithTransition() {
		if (drawer.isOpened()) {
			drawer.close();
		} else if (!ScreenUtils.isLargeScreen(getApplicationContext())
				&& slidingLayout.getPanelState() == PanelState.EXPANDED) {
			slidingLayout.setPanelState(PanelState.COLLAPSED);
		} else {
			DialogHelper.showConfirmDialog(this, getResources().getString(
					R.string.close), getResources().getString(
					R.string.really_quit), getResources()
					.getString(R.string.cancel), getResources().getString(
					R.string.ok), true, new ExitDialogListener(this));
		}
	}

	/**
	 * Must run after the layout is set, because views are looked up by id. Drawer open and close
	 * then drive collapseMenuButtons and expandMenuButtons.
	 */
	protected void bindViews() {
		addButton = (ImageButton) findViewById(R.id.add);
		menuButton = (ImageButton) findViewById(R.id.menu);
		drawer = (MultipleOrientationSlidingDrawer) findViewById(R.id.slidingDrawer);
		drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
	}

	/**
	 * Always collapses the drawer first. Tags for persons, doctors and calendar use request codes
	 * 1 to 3. A null or unknown tag does nothing more.
	 */
	public void menuClicked(View view) {
		drawer.collapse();
		Object tag = view.getTag();
		if (tag != null) {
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
				openSettings();
			}
			if (tag.equals("drawer")) {
			}
		}
	}

	/**
	 * When GuideManager.showWelcome returns true, the slide-up hint chain starts 200 ms later on a
	 * new Handler.
	 */
	protected void showHintIfNeeded() {
		if (GuideManager.showWelcome(this, addButton)) {
			final Handler hintHandler = new Handler();
			final SlidingUpPanelLayout layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
			hintHandler.postDelayed(new PanelHintRunnable(this, hintHandler,
					layout), 200);
		}
	}

	/**
	 * Runs three 100 ms animations together. The action bar goes from green to the menu
	 * background, the add button and persons tabs fade out, and the menu button turns 90 degrees
	 * about its centre.
	 */
	protected void collapseMenuButtons() {
		Integer green = getResources().getColor(R.color.green);
		Integer menuBackground = getResources().getColor(R.color.menu_bg);
		ValueAnimator colorAnim = ValueAnimator.ofObject(
				new ArgbEvaluator(), green, menuBackground);
		colorAnim.addUpdateListener(new GreenToMenuColorListener(this));
		colorAnim.setInterpolator(fadeOutInterpolator);
		colorAnim.setDuration(100);
		colorAnim.start();

		Animation fade = new AlphaAnimation(1.0f, 0.0f);
		// setFillAfter keeps the faded end state after the animation finishes. One Animation
		// object drives both views.
		fade.setFillAfter(true);
		fade.setInterpolator(fadeOutInterpolator);
		fade.setDuration(100);
		addButton.setAnimation(fade);
		TabHost t = (TabHost) findViewById(R.id.persons);
		// The persons TabHost is missing from some layouts, so it is animated only when found.
		if (t != null) {
			t.setAnimation(fade);
		}
		fade.start();

		Animation rotation = new RotateAnimation(0, 90,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotation.setFillAfter(true);
		rotation.setInterpolator(fadeOutInterpolator);
		rotation.setDuration(100);
		menuButton.setAnimation(rotation);
		rotation.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
	}

	/**
	 * The hardware menu key toggles the drawer and is consumed; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			drawer.toggle();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Mirrors collapseMenuButtons over the same 100 ms: the bar returns to green, the buttons fade
	 * in, and the menu button turns from 90 back to 0 degrees.
	 */
	protected void expandMenuButtons() {
		Integer menuBackground = getResources().getColor(R.color.menu_bg);
		Integer green = getResources().getColor(R.color.green);
		ValueAnimator colorAnim = ValueAnimator.ofObject(
				new ArgbEvaluator(), menuBackground, green);
		colorAnim.addUpdateListener(new MenuToGreenColorListener(this));
		colorAnim.setInterpolator(fadeInInterpolator);
		colorAnim.setDuration(100);
		colorAnim.start();

		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setFillAfter(true);
		fade.setInterpolator(fadeInInterpolator);
		fade.setDuration(100);
		addButton.setAnimation(fade);
		TabHost t = (TabHost) findViewById(R.id.persons);
		if (t != null) {
			t.setAnimation(fade);
		}
		fade.start();

		Animation rotation = new RotateAnimation(90, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotation.setFillAfter(true);
		rotation.setInterpolator(fadeInInterpolator);
		rotation.setDuration(100);
		menuButton.setAnimation(rotation);
		rotation.start();
	}

}
