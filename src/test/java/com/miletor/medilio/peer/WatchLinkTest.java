package com.miletor.medilio.peer;

import static com.miletor.medilio.activities.TestDatabase.assertOnlyTracker;
import static com.miletor.medilio.activities.TestDatabase.dailyReminder;
import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static com.miletor.medilio.activities.TestDatabase.primaryPerson;
import static com.miletor.medilio.activities.TestDatabase.tracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Base64;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.AppData;
import com.miletor.medilio.activities.DashboardPhoneActivity;
import com.miletor.medilio.activities.SettingsActivity;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.model.Visit;
import com.miletor.time.DateUtils;
import com.miravik.adapter.AccessoryService;
import com.miravik.host.FrameworkStandIn;

import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * The watch link with the framework-and-watch stand-in (stubs/com/miravik/host): the
 * settings' watch toggle starts GearService, the SDK binds the framework, the watch connects,
 * asks and puts on channel 104, and the app answers from the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatchLinkTest.RealResultReceiver.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLinkTest {

    /**
     * Robolectric's ResultReceiver shadow calls onReceiveResult on the object send is called on,
     * so a receiver that went through a Parcel (each one the SDK hands the framework) reaches
     * nothing. This keeps Android's own send: to the original receiver, on its handler.
     */
    @Implements(ResultReceiver.class)
    public static class RealResultReceiver {
        @RealObject
        ResultReceiver real;

        @Implementation
        protected void send(int resultCode, Bundle resultData) {
            // @Direct runs Android's own send rather than this shadow again, so the call does not
            // loop back here.
            Reflector.reflector(Sender.class, real).send(resultCode, resultData);
        }

        @ForType(ResultReceiver.class)
        interface Sender {
            @Direct
            void send(int resultCode, Bundle resultData);
        }
    }

    private Application app;
    private MedilioDatabaseHelper db;
    private FrameworkStandIn framework;
    private ServiceController<GearService> gear;
    private Person anna;

    @Before
    public void setUp() throws Exception {
        freshDatabase();
        app = RuntimeEnvironment.getApplication();
        db = AppData.getInstance();
        anna = primaryPerson("Anna");

        // The accessory framework is installed (version 75: size extras and fragments) and its
        // service, bound by the SDK with its own action and the framework's package, is the stand-in.
        framework = new FrameworkStandIn(app);
        PackageInfo info = new PackageInfo();
        info.packageName = FrameworkStandIn.PACKAGE;
        info.versionCode = 75;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = FrameworkStandIn.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The intent must match the SDK's action and the framework's package exactly, or the
        // binding is never made and connectWatch times out.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AccessoryService.class.getName()).setPackage(FrameworkStandIn.PACKAGE),
                new ComponentName(FrameworkStandIn.PACKAGE, FrameworkStandIn.class.getName()), framework);
    }

    @After
    public void tearDown() {
        // Stopping the service releases the SDK's adapter (disconnect, unbind); the next test binds
        // again.
        if (gear != null) {
            // Null when the test failed before connectWatch.
            gear.destroy();
        }
    }

    @Test
    public void watchReadsTheDashboardAndItsPutReachesTheTimeline() throws Exception {
        // Noon of the current day, so the visit is dated today whenever the test runs.
        Date noon = new Date(DateUtils.startOfDay(new Date()).getTime() + 12 * 3600000L);
        Visit visit = plannedVisit(noon);
        DashboardPhoneActivity dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
        ListView timeline = (ListView) dashboard.findViewById(R.id.timeline);
        // Footer views are not rows; the one row left is the visit.
        assertEquals(1, timeline.getAdapter().getCount() - timeline.getFooterViewsCount());

        connectWatch();
        assertEquals(app.getString(R.string.gear_connection_established), ShadowToast.getTextOfLatestToast());
        assertEquals(1, openConnections());

        // The dashboard's first row, tab-separated: 1 is the record type code, 2 the visit id, 4
        // the person id, 7 the day label.
        String[] row = ask("g dashboard\n").split("\n")[0].split("\t");
        assertEquals(String.valueOf(RecordType.Visit.getCode()), row[1]);
        assertEquals(String.valueOf(visit.getId()), row[2]);
        assertEquals(String.valueOf(anna.getId()), row[4]);
        assertEquals("today", row[7]);

        // Put fields are status, start, end (noon plus 30 minutes, 1800000 ms), person and visit
        // id; "y" means the visit is saved as done.
        assertEquals("y", ask("p visit\n0\t" + iso(noon) + "\t" + iso(new Date(noon.getTime() + 1800000L)) + "\t"
                + anna.getId() + "\t" + visit.getId()));
        assertEquals(PreparationState.Done, db.getRecordDao().findById(visit.getRecordId()).getRecordStatus());
        // The timeline only changes once the main looper has run the work queued by the put.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, timeline.getAdapter().getCount() - timeline.getFooterViewsCount());

        framework.disconnectWatch();
        assertEquals(0, openConnections());
    }

    @Test
    public void everyGetIsAnsweredFromTheDatabase() throws Exception {
        Medicament aspirin = new Medicament();
        aspirin.setDayPeriod(DayPeriod.Breakfast);
        aspirin.setName1("Aspirin");
        aspirin.setValue1("1 tablet");
        db.getMedicamentDao().saveMedicament(aspirin);
        Visit visit = plannedVisit(new Date());
        Record template = new Record(RecordType.Tracker, anna.getId());
        template.setRecordStatus(PreparationState.Templated);
        db.getRecordDao().save(template);
        tracker(template, MeasureType.BMI);
        SchedulerRepetition repetition = dailyReminder(template, 23, 59);
        // A photo of noise: its PNG in Base64 spans many link packets.
        int[] pixels = new int[300 * 200];
        // A fixed seed makes the noise, and so the PNG's size, the same on every run; noise barely
        // compresses.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt();
        }
        anna.setBitmap(Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888));
        db.getPersonDao().save(anna);
        connectWatch();

        // Eleven tab-separated fields: id, name, value and eight empty ones, then the row's
        // newline.
        assertEquals(aspirin.getId() + "\tAspirin\t1 tablet\t\t\t\t\t\t\t\t\n", ask("g medicaments\n"));
        // The dashboard names a measurement reminder by its tracker type, found through the
        // repetition, its scheduler and the template.
        boolean bmiReminder = false;
        for (String line : ask("g dashboard\n").split("\n")) {
            String[] row = line.split("\t");
            if (row[1].equals(String.valueOf(RecordType.Tracker.getCode()))) {
                // A reminder row is keyed by the repetition's id, not the record's.
                assertEquals(String.valueOf(repetition.getId()), row[0]);
                assertEquals(String.valueOf(MeasureType.BMI.getValue()), row[2]);
                bmiReminder = true;
            }
        }
        assertTrue(bmiReminder);
        // Visit summary fields: 0 is the id, 1 the day label, 3 the doctor, 6 the city with the
        // reply's line ending.
        String[] summary = ask("g visit\n" + visit.getId()).split("\t");
        assertEquals(String.valueOf(visit.getId()), summary[0]);
        assertEquals(app.getString(R.string.today), summary[1]);
        assertEquals("Dr. Kovac", summary[3]);
        assertEquals("Kosice\n", summary[6]);
        byte[] png = Base64.decode(ask("g person_photo\n" + anna.getId()), 0);
        Bitmap photo = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The 300×200 photo comes back as 100×100.
        assertEquals(100, photo.getWidth());
        assertEquals(100, photo.getHeight());
    }

    @Test
    public void everyPutIsSavedForItsPerson() throws Exception {
        Medicament aspirin = new Medicament();
        aspirin.setDayPeriod(DayPeriod.Breakfast);
        aspirin.setName1("Aspirin");
        db.getMedicamentDao().saveMedicament(aspirin);
        connectWatch();
        // Shared prefix of each put: status 0, a start one minute ago, an end now; the person id
        // follows.
        String at = "0\t" + iso(new Date(System.currentTimeMillis() - 60000L)) + "\t" + iso(new Date()) + "\t";

        // The BMI goes first, because the activity put below takes its weight of 80 from this BMI.
        assertEquals("y", ask("p bmi\n" + at + anna.getId() + "\t180\t80"));
        assertEquals("y", ask("p pressure\n" + at + anna.getId() + "\t120\t80\t70"));
        assertEquals("y", ask("p glucose\n" + at + anna.getId() + "\t5.4"));
        // Person id 0 stands for the primary person.
        assertEquals("y", ask("p pulse\n" + at + "0\t72"));
        assertEquals("y", ask("p sleep\n" + at + anna.getId() + "\t420"));
        // Missing weight and energy are filled in: the weight from the last BMI, the energy from
        // the activity's burn rate.
        assertEquals("y", ask("p activity\n" + at + anna.getId() + "\t1\t30\t0\t0\t0"));
        assertEquals("y", ask("p medicament\n" + at + anna.getId() + "\t" + aspirin.getId()));

        assertValues(MeasureType.BMI, 180, 80, 0);
        assertValues(MeasureType.BloodPressure, 120, 80, 70);
        assertValues(MeasureType.Glucose, 5.4f, 0, 0);
        assertValues(MeasureType.HeartRate, 72, 0, 0);
        // Sleep minutes are stored in the third value.
        assertValues(MeasureType.Sleep, 0, 0, 420);
        Tracker activity = assertValues(MeasureType.Activity, 1, 30, 80);
        // 30 minutes at the burn rate for 80 kg, taken per hour, give half of that rate.
        float energy = 30 * db.getActivityDao().getActivity(1).burnAt(80) / 60f;
        assertTrue(energy > 0);
        assertEquals(energy, activity.getValue4(), 0.01f);
        List medicaments = db.getMedicamentDao().getAllMedicaments();
        // The aspirin saved above plus the one taken through the put.
        assertEquals(2, medicaments.size());
        // Index 1 is the medicament the put created.
        Record taken = ((Medicament) medicaments.get(1)).getRecord(db);
        assertEquals(RecordType.Medicament, taken.getRecordType());
        assertEquals(PreparationState.Done, taken.getRecordStatus());
        assertEquals(anna.getId(), taken.getPersonId());
    }

    @Test
    public void everyPacketGetsItsReply() throws Exception {
        connectWatch();
        String at = "0\t" + iso(new Date()) + "\t" + iso(new Date()) + "\t" + anna.getId() + "\t";

        // y: saved; rows of the wrong width are skipped, the rest of the packet is still saved (a
        // packet longer than one link packet, sent in fragments).
        StringBuilder rows = new StringBuilder("p pulse\n72\n" + at + "75\t1");
        for (int i = 0; i < 12; i++) {
            rows.append('\n').append(at).append(60 + i);
        }
        // Keeps the request long enough to need fragments if the rows change.
        assertTrue(rows.length() > 600);
        assertEquals("y", ask(rows.toString()));
        // Only the 12 well-formed rows were saved.
        assertEquals(12, db.getTrackerDao().findByPersonAndType(anna.getId(), MeasureType.HeartRate).size());
        // a: nothing to answer with.
        assertEquals("a", ask("g medicaments\n"));
        // x: unknown command, unknown resource, nothing under the id.
        assertEquals("x", ask("q dashboard\n"));
        assertEquals("x", ask("g weather\n"));
        assertEquals("x", ask("p weather\n" + at + "1"));
        // No visit is saved under id 99.
        assertEquals("x", ask("g visit\n99"));
        // x: malformed packets: a first byte that is no command, headers too short, a header line
        // without its newline.
        assertEquals("x", ask("#dashboard\n"));
        assertEquals("x", ask("g"));
        assertEquals("x", ask("p\n"));
        assertEquals("x", ask("g dashboard"));
        assertEquals("x", ask("p pulse"));
    }

    /** A visit planned for the time, with its doctor. */
    private Visit plannedVisit(Date time) {
        Doctor doctor = new Doctor();
        doctor.setName("Dr. Kovac");
        doctor.setPosition("cardiologist");
        db.getDoctorDao().saveDoctor(doctor);
        Record record = new Record(RecordType.Visit, anna.getId());
        record.setRecordStatus(PreparationState.Prepared);
        record.setDate(time);
        record.setScheduledDate(time);
        db.getRecordDao().save(record);
        Visit visit = new Visit();
        visit.setRecordId(record.getId());
        visit.setDoctorId(doctor.getId());
        visit.setPlace("Hospital");
        visit.setCity("Kosice");
        db.getVisitDao().save(visit);
        return visit;
    }

    /**
     * As the user starts it: the watch toggle starts GearService (it opens checked while the
     * service is declared, so then it is turned off and on); then the watch connects.
     */
    private void connectWatch() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.syncWatch);
        if (toggle.isChecked()) {
            toggle.performClick();
        }
        toggle.performClick();
        Intent start = shadowOf(settings).getNextStartedService();
        assertEquals(GearService.class.getName(), start.getComponent().getClassName());
        // The first start command, with start id 1.
        gear = Robolectric.buildService(GearService.class, start).create().startCommand(0, 1);
        // The SDK waits on a background thread for the binding, which arrives on the main looper.
        long end = System.currentTimeMillis() + 10000;
        // Polls with a 10 s limit; the sleep gives the SDK's background thread time while the
        // looper runs the binding.
        while (!framework.isBound() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the SDK bound the framework", framework.isBound());

        // Cleared so the next started service read below is the one the connection started, not
        // the toggle's earlier start.
        shadowOf(app).clearStartedServices();
        framework.indicateConnection(new ComponentName(app, GearService.class));
        // The second start command, with start id 2.
        gear.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        end = System.currentTimeMillis() + 10000;
        while (!framework.isConnected() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the app accepted the watch's connection", framework.isConnected());
    }

    /** The watch sends the request and waits for the app's reply. */
    private String ask(String request) throws Exception {
        framework.send(request);
        long end = System.currentTimeMillis() + 10000;
        // The reply may already be waiting before any looper work is run.
        byte[] reply = framework.nextReceived();
        while (reply == null && System.currentTimeMillis() < end) {
            // Failures on the SDK's threads are rethrown on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            reply = framework.nextReceived();
        }
        assertTrue("a reply to " + request, reply != null);
        // The reply bytes are read with the platform's default charset.
        return new String(reply);
    }

    private int openConnections() {
        int count = 0;
        // Counts open connections over ids 0 to 255.
        for (int id = 0; id < 256; id++) {
            if (gear.get().getConnection(id) != null) {
                count++;
            }
        }
        return count;
    }

    private Tracker assertValues(MeasureType type, float value1, float value2, float value3) {
        return assertOnlyTracker(anna.getId(), type, value1, value2, value3);
    }

    private static String iso(Date date) {
        // Dates on the link use the millisecond ISO format.
        return DateUtils.isoMillisFormat.format(date);
    }
}
