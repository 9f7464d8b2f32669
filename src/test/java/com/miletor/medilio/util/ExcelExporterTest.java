/*
 * Exports a person's measurements from the person editor, reads the resulting workbook back with
 * jxl, and checks its sheets, cells and unit conversion. The editor is opened over a dashboard
 * built in setUp, after the external storage state has been set to mounted. Records are seeded and
 * the cholesterol unit is set before the export button is clicked. The export must hand the file
 * to a chooser and remove it once the chooser returns. With no records, the export shows a toast
 * instead.
 */
package com.miletor.medilio.util;

import static com.miletor.medilio.activities.TestDatabase.freshDatabase;
import static com.miletor.medilio.activities.TestDatabase.next;
import static com.miletor.medilio.activities.TestDatabase.person;
import static com.miletor.medilio.activities.TestDatabase.record;
import static com.miletor.medilio.activities.TestDatabase.tracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.DashboardPhoneActivity;
import com.miletor.medilio.activities.PersonEditActivity;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.model.Person;
import com.miletor.time.DateUtils;

import java.io.File;
import java.util.Date;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The export of a person's measurements (J3): the editor's button writes an .xls with one sheet per
 * measure type of the last and next 60 days and offers it to an ACTION_SEND chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcelExporterTest {

    private DashboardPhoneActivity dashboard;

    @Before
    public void setUp() throws Exception {
        freshDatabase();
        // Set before the dashboard is built, so that every activity in the test sees mounted
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The dashboard launches the editor and gives access to the session manager that changes
        // units.
        dashboard = Robolectric.buildActivity(DashboardPhoneActivity.class).setup().get();
    }

    private PersonEditActivity editorOf(Person person) {
        // Starts the editor from the dashboard with request code 1, then builds the activity that
        // start produced.
        PersonEditActivity.start(dashboard, 1, person, false);
        return next(dashboard, PersonEditActivity.class).get();
    }

    @Test
    public void exportsOneSheetPerMeasureTypeToTheShareChooser() throws Exception {
        Person anna = person("Anna");
        Person ben = person("Ben");
        Date yesterday = DateUtils.addDays(new Date(), -1);
        tracker(record(RecordType.Tracker, anna.getId(), yesterday), MeasureType.BMI, 180, 81, 0);
        // Ninety days back is outside the 60-day window, so the BMI sheet has only a header row
        // and yesterday's row.
        tracker(record(RecordType.Tracker, anna.getId(), DateUtils.addDays(new Date(), -90)), MeasureType.BMI, 180, 90, 0);
        tracker(record(RecordType.Tracker, anna.getId(), new Date()), MeasureType.BloodPressure, 121, 79, 64);
        tracker(record(RecordType.Tracker, anna.getId(), yesterday), MeasureType.Cholesterol, 5, 3, 1.2f);
        // Ben's glucose reading must not appear. Only Anna's BMI, pressure and cholesterol become
        // sheets, three in all.
        tracker(record(RecordType.Tracker, ben.getId(), yesterday), MeasureType.Glucose, 5, 0, 0);
        // Switched to mass before the export, so the cholesterol cells are written converted.
        dashboard.getSessionManager().setCholesterolUnit("mass");

        PersonEditActivity editor = editorOf(anna);
        editor.findViewById(R.id.btnExportData).performClick();

        // The chooser is started for a result. It wraps an ACTION_SEND intent whose EXTRA_STREAM
        // URI path is the written file.
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        Workbook workbook = Workbook.getWorkbook(file);

        assertEquals(3, workbook.getNumberOfSheets());
        Sheet bmi = workbook.getSheet("BMI");
        assertEquals(2, bmi.getRows());
        // Row 0 is the header. In row 1, column 2 is the BMI, 81 / 1.8² = 25.0, column 3 the
        // weight and column 4 the height.
        assertEquals("25.0", bmi.getCell(2, 1).getContents());
        assertEquals("81.0", bmi.getCell(3, 1).getContents());
        assertEquals("180", bmi.getCell(4, 1).getContents());
        Sheet pressure = workbook.getSheet("Krvný tlak");
        assertEquals("121", pressure.getCell(2, 1).getContents());
        assertEquals("79", pressure.getCell(3, 1).getContents());
        assertEquals("64", pressure.getCell(4, 1).getContents());
        // cholesterol in the unit its header names
        Sheet cholesterol = workbook.getSheet("Hladina cholesterolu v krvi");
        assertTrue(cholesterol.getCell(2, 0).getContents().endsWith(editor.getString(R.string.unit_concentration_mass)));
        // Each stored mmol/l value appears about 38.6 times larger: 5 → 193.1, 3 → 115.8, 1.2 →
        // 46.3.
        assertEquals("193.1", cholesterol.getCell(2, 1).getContents());
        assertEquals("115.8", cholesterol.getCell(3, 1).getContents());
        assertEquals("46.3", cholesterol.getCell(4, 1).getContents());
        workbook.close();

        // the file is only kept while the chooser is open
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, null);
        // The chooser's result for its request is what removes the file.
        assertFalse(file.exists());
    }

    @Test
    public void nothingToExportShowsAMessage() throws Exception {
        // A new person with no records, so there is nothing to write.
        PersonEditActivity editor = editorOf(person("Anna"));
        editor.findViewById(R.id.btnExportData).performClick();
        // nothing was started after the editor itself
        assertEquals(PersonEditActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The empty case is reported only through this toast.
        assertEquals(editor.getString(R.string.send_data_error_empty), ShadowToast.getTextOfLatestToast());
    }
}
