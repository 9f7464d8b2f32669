/*
 * Drives the visit screens under Robolectric with the helpers of RecordScreensDriver, then checks
 * what was stored through AppData's DAOs. The first test plans a visit from the dashboard's plus
 * chooser, reopens it with VisitActivity.launch to mark it done at another time, and removes it.
 * The second seeds a visit through TestDatabase and removes it from the timeline's long-press
 * menu. The third checks the order of the save checks: person first, then doctor. The shared anna
 * and novak fixtures supply the person and doctor ids.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.dialogText;
import static com.miletor.medilio.activities.TestDatabase.setText;
import static com.miletor.medilio.activities.TestDatabase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Timeline;
import com.miletor.medilio.model.Visit;
import com.miletor.time.DateUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Visits (J5): planned from the dashboard's "+", shown on the timeline, recorded as done, removed.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitTest extends RecordScreensDriver {

    @Test
    public void plansAVisitFromTheDashboardAndMarksItDone() {
        DashboardPhoneActivity dashboard = dashboard();
        RecordActivity chooser = plus(dashboard);
        tapAction(chooser, 101);
        VisitActivity screen = next(chooser, VisitActivity.class);
        // The person is filled in before any picking. The third test shows that with no current
        // person the field starts empty and save refuses.
        assertEquals("Anna", text(screen, R.id.person));

        screen.findViewById(R.id.ltDoctor).performClick();
        answerPicker(screen, novak.getId());
        assertEquals("Dr. Novak", text(screen, R.id.doctor));
        assertEquals("the doctor's city fills the empty field", "Brno", text(screen, R.id.city));
        // Two days ahead, so both the timeline and the later lookup by today have to reach a
        // future day.
        Date day = DateUtils.addDays(DateUtils.today(), 2);
        screen.findViewById(R.id.ltDay).performClick();
        // getYear() counts from 1900, so 1900 is added to give pickDate a full year. Month is
        // passed zero-based, as Date.getMonth returns it. For example, a day in 2025 gives
        // getYear() 125, which becomes 2025.
        pickDate(day.getYear() + 1900, day.getMonth(), day.getDate());
        screen.findViewById(R.id.ltTime).performClick();
        pickTime(9, 45);
        setText(screen, R.id.notes, "Bring the results");
        save(screen);
        // A successful save reports itself with the data_saved dialog, whose text is read here.
        assertEquals(screen.getString(R.string.data_saved), dialogText());

        // Queried with today, yet the visit dated two days ahead is returned, so this lookup
        // reaches past the single day.
        List<Record> records = AppData.getRecordDao().findByDate(DateUtils.today());
        assertEquals(1, records.size());
        Record record = records.get(0);
        assertEquals(RecordType.Visit, record.getRecordType());
        // A visit saved without ltDone is stored as Prepared, not Done.
        assertEquals(PreparationState.Prepared, record.getRecordStatus());
        // The Date constructor takes the year as years since 1900, so day.getYear() is reused
        // without the 1900. The picked 9:45 lands on the picked day.
        assertEquals(new Date(day.getYear(), day.getMonth(), day.getDate(), 9, 45), record.getDate());
        assertEquals("Bring the results", record.getNotes());
        Visit visit = AppData.getVisitDao().findByRecordId(record.getId());
        assertEquals(novak.getId(), visit.getDoctorId());
        assertEquals("Brno", visit.getCity());
        // A successful save must also make the visit show up in the timeline's day groups.
        assertTrue("the timeline lists the visit", onTimeline(record.getId()));

        // Opened again as the timeline opens it, marked done at another time.
        VisitActivity.launch(dashboard, 7, 0, null, null, visit);
        // next picks up the VisitActivity that launch started from the dashboard.
        screen = next(dashboard, VisitActivity.class);
        assertEquals("Dr. Novak", text(screen, R.id.doctor));
        screen.findViewById(R.id.ltTime).performClick();
        pickTime(10, 30);
        // Done is toggled after the new time, so one save stores both changes.
        screen.findViewById(R.id.ltDone).performClick();
        save(screen);

        records = AppData.getRecordDao().findByDate(DateUtils.today());
        // Still one record: saving the reopened visit updated it instead of adding a second one.
        assertEquals(1, records.size());
        assertEquals(PreparationState.Done, records.get(0).getRecordStatus());
        // The stored date takes the new time, 10:30, on the same day.
        assertEquals(new Date(day.getYear(), day.getMonth(), day.getDate(), 10, 30), records.get(0).getDate());

        // A one-off visit: Remove takes it with its record.
        VisitActivity.launch(dashboard, 7, 0, null, null, visit);
        screen = next(dashboard, VisitActivity.class);
        screen.findViewById(R.id.btnRemove).performClick();
        confirm();
        // Remove deletes both the record and the visit row, checked separately below.
        assertTrue(AppData.getRecordDao().findByDate(DateUtils.today()).isEmpty());
        assertNull(AppData.getVisitDao().findById(visit.getId()));
    }

    @Test
    public void aOneOffVisitInTwoDaysIsOnTheTimelineAndRemovedFromIt() {
        // at a time of day before now, which the day's start bound must still take in
        Date day = DateUtils.addDays(DateUtils.today(), 2);
        // The seeded visit is dated at 0:00, the very start of the day.
        Visit visit = TestDatabase.visit(anna.getId(), novak, new Date(day.getYear(), day.getMonth(), day.getDate(), 0, 0));
        ListView timeline = (ListView) dashboard().findViewById(R.id.timeline);
        // Footer rows are subtracted so only timeline entries are counted. One entry means the
        // seeded visit is shown.
        assertEquals(1, timeline.getCount() - timeline.getFooterViewsCount());

        // Long-pressing the row's content opens an options dialog. Its first option, clicked next,
        // removes the visit.
        timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.ltCnt).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOpt1).performClick();
        // The entry leaves the list at once, and both of its rows are gone from the database.
        assertEquals(0, timeline.getCount() - timeline.getFooterViewsCount());
        assertNull(AppData.getVisitDao().findById(visit.getId()));
        assertNull(AppData.getRecordDao().findById(visit.getRecordId()));
    }

    @Test
    public void asksForThePersonThenTheDoctor() {
        // Id 0 leaves no current person, so the screen opens with an empty person field.
        preferences.setCurrentPersonId(0);
        RecordActivity chooser = plus(dashboard());
        tapAction(chooser, 101);
        VisitActivity screen = next(chooser, VisitActivity.class);

        // Saving the empty screen stops at the person check first and shows its message.
        save(screen);
        assertEquals(screen.getString(R.string.visit_check_no_person), dialogText());
        // Dismisses the message so the person can be picked.
        confirm();
        screen.findViewById(R.id.ltPerson).performClick();
        answerPicker(screen, anna.getId());
        // With a person chosen, the next check to fail is the missing doctor.
        save(screen);
        assertEquals(screen.getString(R.string.visit_check_no_doctor), dialogText());
        // Neither refused save wrote a record that this lookup finds.
        assertTrue(AppData.getRecordDao().findByDate(DateUtils.addDays(DateUtils.today(), -1)).isEmpty());
    }

    /**
     * Walks the day groups that buildDayList returns for an argument of 6. The casts are needed
     * because the lists are raw. It returns true at the first record whose id matches, and false
     * if none does.
     */
    private boolean onTimeline(int recordId) {
        for (Object group : AppData.getTimelineDao().buildDayList(RuntimeEnvironment.getApplication().getResources(), 6)) {
            for (Object record : ((Timeline) group).getRecords()) {
                if (((Record) record).getId() == recordId) {
                    return true;
                }
            }
        }
        return false;
    }
}
