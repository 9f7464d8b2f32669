/*
 * Runs the phone and tablet dashboards under Robolectric with two persons and one measurement
 * each, and checks them by what they draw, store and start. Person swipes and tab changes are read
 * back through the current person in AppPreferences and the widgets shown. Drawer items, widgets
 * and timeline rows are checked through the next started activity. The touch and key helpers
 * dispatch event sequences to the window and then draw frames, so panels and pagers that move
 * while drawing can settle. Every guide step is marked seen in setUp, so only the guide test,
 * which clears them, sees guides.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static com.miletor.medilio.activities.TestDatabase.record;
import static com.miletor.medilio.activities.TestDatabase.tracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.miletor.medilio.R;
import com.miletor.medilio.chart.BloodPressureChart;
import com.miletor.medilio.chart.BmiChart;
import com.miletor.medilio.chart.GlucoseWidget;
import com.miletor.medilio.chart.TileWidget;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.PersonWithRecords;
import com.miletor.medilio.ui.GuideManager;
import com.miletor.medilio.util.AppPreferences;
import com.miletor.medilio.views.MultipleOrientationSlidingDrawer;
import com.miletor.time.DateUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dashboard (J2) with two persons, Anna (the primary person, a BMI measurement) and Ben (a
 * blood pressure measurement), started as the splash starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The shared database helper from AppData, also handed to GraphActivity's tracker to load its
     * record.
     */
    private MedilioDatabaseHelper db;
    /**
     * Built over the same helper. It is read for the current and primary person and written for
     * guide steps.
     */
    private AppPreferences preferences;
    private Person anna;
    private Person ben;

    @Before
    public void setUp() throws Exception {
        freshDatabase();
        db = AppData.getInstance();
        // Preferences are written directly, as the screens would write them.
        preferences = new AppPreferences(RuntimeEnvironment.getApplication(), db);

        anna = person("Anna");
        // as PersonEditActivity does with the first person saved
        preferences.setPrimaryPersonId(anna.getId());
        // Ben is saved second, so he is page 1 and tab 1.
        ben = person("Ben");
        // Anna gets a BMI measurement and Ben a blood pressure one, so each person's page shows a
        // different chart.
        measure(anna, MeasureType.BMI, 180, 75);
        measure(ben, MeasureType.BloodPressure, 120, 80);
        // the guides have their own test
        for (int step = 1; step <= 4; step++) {
            // Marks guide steps 1 to 4 as shown.
            preferences.setGuideStepShown(step);
        }
    }

    @Test
    public void swipingToAPersonShowsThatPersonsWidgetsAndGraph() {
        // Anna, as primary person, is shown first, with her BMI chart and no blood pressure chart.
        DashboardPhoneActivity dashboard = start(DashboardPhoneActivity.class);
        ViewGroup widgets = (ViewGroup) dashboard.findViewById(R.id.widgets);
        assertNotNull(find(widgets, BmiChart.class));
        assertNull(find(widgets, BloodPressureChart.class));

        // A 200 px drag to the left moves the pager to the next page, Ben's.
        drag(dashboard, dashboard.findViewById(R.id.pager), -200, 0);
        assertEquals(ben.getId(), preferences.getCurrentPersonId());
        assertNull(find(widgets, BmiChart.class));

        find(widgets, BloodPressureChart.class).performClick();
        Intent graph = shadowOf(dashboard).getNextStartedActivity();
        // The started intent is replayed into a real GraphActivity to check its measure type and
        // the person behind its latest tracker.
        GraphActivity detail = Robolectric.buildActivity(GraphActivity.class, graph).setup().get();
        assertEquals(MeasureType.BloodPressure, detail.measureType);
        assertEquals(ben.getId(), detail.latestTracker.loadRecord(db).getPersonId());

        // The tile widget opens the tracker screen.
        find(widgets, TileWidget.class).performClick();
        assertEquals(TrackerActivity.class.getName(), nextScreen(dashboard));
    }

    @Test
    public void aPersonAddedElsewhereIsShownWhenThePhoneDashboardComesBack() {
        ActivityController<DashboardPhoneActivity> phone = Robolectric.buildActivity(DashboardPhoneActivity.class).setup();
        // settings → primary person → "Add a person", then picked
        Person cyril = person("Cyril");
        // Cyril is saved third, so the dashboard is expected to come back on page index 2.
        preferences.setPrimaryPersonId(cyril.getId());
        // A full stop and restart cycle, as when the user returns from another screen.
        phone.pause().stop().restart().start().resume();
        assertEquals(2, ((ViewPager) phone.get().findViewById(R.id.pager)).getCurrentItem());
        assertEquals(cyril.getId(), preferences.getCurrentPersonId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePageDotsTellTheSelectedPersonOnTheBar() {
        DashboardPhoneActivity dashboard = start(DashboardPhoneActivity.class);
        View bar = dashboard.findViewById(R.id.personWrapper);
        View indicator = dashboard.findViewById(R.id.indicator);
        // The person bar is drawn into its own bitmap at its laid-out size.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // the two dots are the runs of another colour than the bar's across the indicator's middle
        int y = indicator.getTop() + indicator.getHeight() / 2;
        // The pixel at x 0 on the indicator's middle row is taken as the bar's colour.
        int background = drawn.getPixel(0, y);
        List<Integer> dots = new ArrayList<>();
        // A run of other-coloured pixels opens at start and closes at the first bar-coloured
        // pixel, where its middle is sampled. For example, a run over x 10 to 19 closes at x 20
        // and samples x 15. A run that reaches the right edge is never closed.
        for (int x = 0, start = -1; x < drawn.getWidth(); x++) {
            boolean dot = drawn.getPixel(x, y) != background;
            if (dot && start < 0) {
                start = x;
            } else if (!dot && start >= 0) {
                dots.add(drawn.getPixel((start + x) / 2, y));
                start = -1;
            }
        }
        // One dot per person, and the selected dot differs in colour from the other.
        assertEquals(2, dots.size());
        assertTrue(dots.get(0) != dots.get(1));
    }

    @Test
    public void drawerItemsAndAddOpenTheirScreens() {
        DashboardPhoneActivity dashboard = start(DashboardPhoneActivity.class);
        MultipleOrientationSlidingDrawer drawer = (MultipleOrientationSlidingDrawer) dashboard.findViewById(R.id.slidingDrawer);
        ViewGroup items = (ViewGroup) dashboard.findViewById(R.id.drawerContent);
        // The drawer's first four children are expected to open these screens, in this order.
        Class<?>[] screens = { PersonsListActivity.class, DoctorsListActivity.class,
                DailyAgendaActivity.class, SettingsActivity.class };
        for (int i = 0; i < screens.length; i++) {
            // The menu button reopens the drawer on each pass.
            dashboard.findViewById(R.id.menu).performClick();
            assertTrue(drawer.isOpened());
            items.getChildAt(i).performClick();
            // Half a second of looper time lets the drawer finish closing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(drawer.isOpened());
            assertEquals(screens[i].getName(), nextScreen(dashboard));
        }
        dashboard.findViewById(R.id.add).performClick();
        assertEquals(RecordActivity.class.getName(), nextScreen(dashboard));
    }

    @Test
    public void backClosesTheDrawerThenThePanelThenAsksToQuit() {
        DashboardPhoneActivity dashboard = start(DashboardPhoneActivity.class);
        MultipleOrientationSlidingDrawer drawer = (MultipleOrientationSlidingDrawer) dashboard.findViewById(R.id.slidingDrawer);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) dashboard.findViewById(R.id.sliding_layout);
        View personHeader = dashboard.findViewById(R.id.personWrapper);

        // The menu key opens the drawer, and back closes it before anything else.
        press(dashboard, KeyEvent.KEYCODE_MENU);
        assertTrue(drawer.isOpened());
        press(dashboard, KeyEvent.KEYCODE_BACK);
        assertFalse(drawer.isOpened());

        // Dragging the person header 300 px up expands the panel, and dragging it down collapses
        // it.
        drag(dashboard, personHeader, 0, -300);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        drag(dashboard, personHeader, 0, 300);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        drag(dashboard, personHeader, 0, -300);
        // Back with the panel expanded collapses it, after 30 frames, and leaves the dashboard
        // open.
        press(dashboard, KeyEvent.KEYCODE_BACK);
        frames(dashboard, 30);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(dashboard.isFinishing());

        // Only the next back asks to quit, and OK finishes the dashboard.
        press(dashboard, KeyEvent.KEYCODE_BACK);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.findViewById(R.id.btnOk).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void timelineOpensAndDeletesOccurrencesAndBothPartsFollowDataChanges() throws Exception {
        // Anna's dose at 0:00 gives a row for today whatever the hour.
        dailyMedicament(anna, "Ibalgin");
        DashboardPhoneActivity dashboard = start(DashboardPhoneActivity.class);
        ListView timeline = (ListView) dashboard.findViewById(R.id.timeline);
        // The timeline's first row is keyed by today's date.
        assertEquals(0, DateUtils.dayDifference(DateUtils.today(), (java.util.Date) ((PersonWithRecords) timeline.getItemAtPosition(0)).getKey()));

        View todays = timeline.getChildAt(0).findViewById(R.id.ltCnt);
        todays.performClick();
        Intent editor = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MedicamentActivity.class.getName(), editor.getComponent().getClassName());

        // delete this occurrence: today's row goes, tomorrow's stays
        todays.performLongClick();
        // txtOpt1 deletes only this occurrence, so the first row becomes tomorrow's, still Anna's.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOpt1).performClick();
        assertEquals(0, DateUtils.dayDifference(DateUtils.tomorrow(), (java.util.Date) ((PersonWithRecords) timeline.getItemAtPosition(0)).getKey()));
        assertEquals(anna.getId(), ((PersonWithRecords) timeline.getItemAtPosition(0)).getPerson().getId());

        // a change made elsewhere (the watch link) is announced by the local broadcast
        measure(anna, MeasureType.Glucose, 5.5f, 0);
        // Ben's dose today now sorts before Anna's tomorrow, and Anna's glucose adds a widget once
        // the data-changed broadcast reloads both parts.
        dailyMedicament(ben, "Paralen");
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("data-changed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find((ViewGroup) dashboard.findViewById(R.id.widgets), GlucoseWidget.class));
        assertEquals(ben.getId(), ((PersonWithRecords) timeline.getItemAtPosition(0)).getPerson().getId());

        // "This and all future ones" on Ben's dose tomorrow keeps today's
        for (int i = 0; i < timeline.getCount() - timeline.getFooterViewsCount(); i++) {
            // Looks for Ben's row for tomorrow among the non-footer rows.
            PersonWithRecords row = (PersonWithRecords) timeline.getItemAtPosition(i);
            if (row.getPerson().getId() == ben.getId() && DateUtils.dayDifference(DateUtils.tomorrow(), (Date) row.getKey()) == 0) {
                // A fresh row view for that position is long-clicked to open the occurrence
                // dialog.
                timeline.getAdapter().getView(i, null, timeline).findViewById(R.id.ltCnt).performLongClick();
                break;
            }
        }
        // txtOpt2 ends Ben's series at this occurrence.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOpt2).performClick();
        // shown again a moment later: the series ends with today, whatever the clock says
        Thread.sleep(1000);
        // After a real second has passed, the broadcast reloads the timeline.
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("data-changed"));
        shadowOf(Looper.getMainLooper()).idle();
        // Ben keeps only today's row at position 0, and every later row is Anna's.
        assertEquals(ben.getId(), ((PersonWithRecords) timeline.getItemAtPosition(0)).getPerson().getId());
        for (int i = 1; i < timeline.getCount() - timeline.getFooterViewsCount(); i++) {
            assertEquals(anna.getId(), ((PersonWithRecords) timeline.getItemAtPosition(i)).getPerson().getId());
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletTabsChangeThePersonAndTheMenuTogglesTheDrawer() {
        // The xlarge-land qualifier gives the tablet dashboard.
        ActivityController<DashboardTabletActivity> tablet = Robolectric.buildActivity(DashboardTabletActivity.class).setup();
        DashboardTabletActivity dashboard = tablet.get();
        ViewGroup widgets = (ViewGroup) dashboard.findViewById(R.id.widgets);
        assertNotNull(find(widgets, BmiChart.class));

        ((TabHost) dashboard.findViewById(R.id.persons)).setCurrentTab(1);
        // Selecting tab 1 makes Ben current and swaps the BMI chart for the blood pressure chart.
        assertEquals(ben.getId(), preferences.getCurrentPersonId());
        assertNotNull(find(widgets, BloodPressureChart.class));
        assertNull(find(widgets, BmiChart.class));

        // a person added and picked elsewhere gets the selected tab when the dashboard comes back
        Person cyril = person("Cyril");
        // Sets the current person here, where the phone test sets the primary one.
        preferences.setCurrentPersonId(cyril.getId());
        tablet.pause().stop().restart().start().resume();
        // Tab tag "2" is the third tab, Cyril's.
        assertEquals("2", ((TabHost) dashboard.findViewById(R.id.persons)).getCurrentTabTag());
        assertEquals(cyril.getId(), preferences.getCurrentPersonId());

        MultipleOrientationSlidingDrawer drawer = (MultipleOrientationSlidingDrawer) dashboard.findViewById(R.id.slidingDrawer);
        // The menu view opens the drawer, and the menu key then closes it.
        dashboard.findViewById(R.id.menu).performClick();
        assertTrue(drawer.isOpened());
        press(dashboard, KeyEvent.KEYCODE_MENU);
        assertFalse(drawer.isOpened());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGuideShowsOnceAndAgainAfterTheReset() {
        // the reset of the settings screen (the setup marked every guide seen)
        preferences.clearGuideSteps();

        // The welcome guide points at "+"; "+" hides it and opens the record chooser, where the
        // add-yourself guide points at row 2, "Add a person".
        DashboardPhoneActivity first = start(DashboardPhoneActivity.class);
        // GuideManager.currentShowcase holds the guide most recently shown, and the test compares
        // instances through it.
        ShowcaseView welcome = GuideManager.currentShowcase;
        assertTrue(welcome.isShowing());
        // drawn over the whole window: the dashboard below is dimmed
        View window = first.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        // A point in the lower middle of the window has a red channel below 0x80. The test reads
        // this as the dashboard being dimmed under the guide.
        assertTrue(Color.red(drawn.getPixel(window.getWidth() / 2, window.getHeight() * 3 / 4)) < 0x80);
        first.findViewById(R.id.add).performClick();
        // The chooser is built from the intent that "+" started.
        RecordActivity chooser = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        // 500 ms of looper time lets the chooser show its guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShowcaseView addYourself = GuideManager.currentShowcase;
        assertNotSame(welcome, addYourself);
        assertTrue(addYourself.isShowing());
        assertEquals("Add a person", ((TextView) chooser.listView.getChildAt(2).findViewById(R.id.title)).getText().toString());

        // The next start shows no welcome; the slide-up guide comes with the panel hint.
        DashboardPhoneActivity second = start(DashboardPhoneActivity.class);
        // On the second start the panel expands as a hint and then collapses, with the slide-up
        // guide. awaitPanel returns false if a state never comes.
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) second.findViewById(R.id.sliding_layout);
        assertTrue(awaitPanel(second, panel, PanelState.EXPANDED));
        ShowcaseView slideUp = GuideManager.currentShowcase;
        assertNotSame(addYourself, slideUp);
        assertTrue(awaitPanel(second, panel, PanelState.COLLAPSED));

        start(DashboardPhoneActivity.class);
        // A third start, with three seconds of looper time, shows no new guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(slideUp, GuideManager.currentShowcase);

        preferences.clearGuideSteps();
        start(DashboardPhoneActivity.class);
        // Once the steps are cleared again, a new guide shows on the next start.
        assertNotSame(slideUp, GuideManager.currentShowcase);
        assertTrue(GuideManager.currentShowcase.isShowing());
    }

    private <T extends Activity> T start(Class<T> dashboard) {
        // Starts from an explicit intent, as the splash does, then runs the work posted during
        // setup.
        T activity = Robolectric.buildActivity(dashboard,
                new Intent(RuntimeEnvironment.getApplication(), dashboard)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Person person(String name) {
        Person person = new Person();
        person.setName(name);
        db.getPersonDao().save(person);
        return person;
    }

    private void measure(Person person, MeasureType type, float value1, float value2) {
        // The measurement record is dated now.
        tracker(record(RecordType.Tracker, person.getId(), new Date()), type, value1, value2);
    }

    /** A medicament taken every day at 0:00, so today's is there whatever the hour. */
    private void dailyMedicament(Person person, String name) {
        // Passes null as the third argument and 0 for hour and minute.
        TestDatabase.dailyMedicament(person.getId(), name, null, 0, 0);
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        // Searches direct children only and returns the first match, or null when there is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    private static String nextScreen(Activity activity) {
        // Takes the next started activity off the shadow's queue. It fails with a
        // NullPointerException when none was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void press(Activity activity, int keyCode) {
        // A full key press, down then up, followed by draining the looper.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger drag from the middle of the view through the window, then the frames the views
     * need to settle (the panel and the pager scroll as they draw).
     */
    private static void drag(Activity activity, View view, int dx, int dy) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates. Dispatching to the decor view lets the
        // view's parents see the touch too.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth of dx and dy, 10 ms apart. For example, dx -200 moves x by -20
        // per step.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Thirty frames of drawing let the panel and pager finish their scroll.
        frames(activity, 30);
    }

    private static void frames(Activity activity, int count) {
        View window = activity.getWindow().getDecorView();
        // A single window-sized bitmap is reused for every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            // Each frame advances the looper 16 ms and then draws the whole window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    private static boolean awaitPanel(Activity activity, SlidingUpPanelLayout panel, PanelState state) {
        // Draws at most 200 frames, 3.2 seconds of looper time, before giving up.
        for (int i = 0; i < 200 && panel.getPanelState() != state; i++) {
            frames(activity, 1);
        }
        return panel.getPanelState() == state;
    }
}
