/*
 * Drives the medicament reminder screen through Robolectric as a user would, reaching it from the
 * dashboard's record chooser or through MedicamentActivity.start as the timeline opens an
 * occurrence. It then checks what lands in the record, medicament, scheduler and repetition tables
 * and on the agenda. Each test starts from the data the inherited setUpData stores, with Anna as
 * the current person. The inherited next, save, confirm, pickTime and pickRow each act on the
 * activity or dialog the step before opened, so the steps must keep the order in which the screens
 * appear.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.dailyMedicament;
import static com.miletor.medilio.activities.TestDatabase.dialogText;
import static com.miletor.medilio.activities.TestDatabase.setText;
import static com.miletor.medilio.activities.TestDatabase.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.measure.Validity;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.time.DateUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Medicament reminders (J6): made from the dashboard's "+" with two times and a weekly repetition,
 * shown on the agenda, then edited and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicamentTest extends RecordScreensDriver {

    @Test
    public void remindsTwiceWeeklyThenEditsAndRemovesTheReminder() {
        DashboardPhoneActivity dashboard = dashboard();
        RecordActivity chooser = plus(dashboard);
        // tapAction looks the row up by its action code, and next then asserts that this row
        // started MedicamentActivity.
        tapAction(chooser, 301);
        MedicamentActivity screen = next(chooser, MedicamentActivity.class);
        // The person row starts on the current person that setUpData stored.
        assertEquals("Anna", text(screen, R.id.person));
        setText(screen, R.id.medicament1Name, "Ibalgin");
        setText(screen, R.id.amount1, "1 tablet");
        // Saving with no schedule time is refused with the missing_times dialog; confirm closes it
        // and the screen stays open for the times to be added.
        save(screen);
        assertEquals(screen.getString(R.string.missing_times), dialogText());
        confirm();

        // The later time is picked first, so the asserted order of the stored repetitions (8:00
        // before 20:30) is not just the picking order.
        screen.findViewById(R.id.ltScheduleTime).performClick();
        pickTime(20, 30);
        screen.findViewById(R.id.ltScheduleTime).performClick();
        pickTime(8, 0);
        screen.findViewById(R.id.ltRepeat).performClick();
        // Row 3 of the repetition picker is the weekly one, as the label check below shows by
        // naming today's weekday.
        pickRow(screen, next(screen, PickerActivity.class), 3);
        // Taken once and used both for the expected label and for finding the saved template by
        // its date.
        Date today = DateUtils.today();
        assertEquals(String.format(screen.getString(R.string.repetition_weekly), DateUtils.dayName(today)),
                text(screen, R.id.repeat));
        save(screen);
        assertEquals(screen.getString(R.string.data_saved), dialogText());

        // The template is expected as the first record dated today and holds the reminder in the
        // Templated state rather than as a taken dose.
        Record template = AppData.getRecordDao().findByDate(today).get(0);
        assertEquals(RecordType.Medicament, template.getRecordType());
        assertEquals(PreparationState.Templated, template.getRecordStatus());
        Medicament medicament = AppData.getMedicamentDao().findByRecord(template.getId());
        assertEquals("Ibalgin", medicament.getName1());
        assertEquals("1 tablet", medicament.getValue1());
        Scheduler scheduler = AppData.getSchedulerDao().getByRecordId(template.getId());
        assertEquals(RecurrenceType.Weekly, scheduler.getSchedulerType());
        assertEquals(Validity.Active, scheduler.getSchedulerStatus());
        List<SchedulerRepetition> repetitions = AppData.getSchedulerRepetitionDao().findBySchedulerId(scheduler.getId());
        // Each picked time gives its own repetition, and a weekly reminder puts both on today's
        // weekday.
        assertEquals(2, repetitions.size());
        for (SchedulerRepetition repetition : repetitions) {
            assertEquals(DateUtils.weekdayOf(today), DateUtils.weekdayOf(repetition.getRepetition()));
        }
        // The repetitions are read back as minutes after midnight: 8 * 60 = 480 and 20 * 60 + 30 =
        // 1230.
        assertEquals(8 * 60, DateUtils.minutesOfDay(repetitions.get(0).getRepetition()));
        assertEquals(20 * 60 + 30, DateUtils.minutesOfDay(repetitions.get(1).getRepetition()));

        // The agenda shows both times today and nothing tomorrow.
        menu(dashboard, "calendar");
        // The drawer's "calendar" item started the daily agenda, which next builds and idles.
        DailyAgendaActivity agenda = next(dashboard, DailyAgendaActivity.class);
        // The count line is the number 2 followed by the record_2 string, one record for each of
        // today's two times.
        assertEquals("2 " + agenda.getString(R.string.record_2), text(agenda, R.id.recordCountInfo));
        // Tomorrow falls on another weekday, so a weekly reminder gives no timeline group there.
        assertTrue(AppData.getTimelineDao().groupByHalfHour(agenda.getResources(), null, DateUtils.tomorrow()).isEmpty());

        // Opened as the timeline opens an occurrence: the day row takes a date, the time row a time.
        MedicamentActivity.start(dashboard, 5, medicament, repetitions.get(0).getId(), DateUtils.timeOf(8, 0));
        screen = next(dashboard, MedicamentActivity.class);
        assertEquals("Ibalgin", text(screen, R.id.medicament1Name));
        // Both the day row and the time row must open their own picker dialog; confirmPicker
        // accepts each value unchanged so the occurrence keeps its date and time.
        screen.findViewById(R.id.ltDay).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.datePicker));
        confirmPicker();
        screen.findViewById(R.id.ltTime).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.timePicker));
        confirmPicker();
        setText(screen, R.id.amount1, "2 tablets");
        save(screen);
        // The new amount is read back through the template's id, so editing the occurrence changed
        // the template's medicament.
        assertEquals("2 tablets", AppData.getMedicamentDao().findByRecord(template.getId()).getValue1());

        // Removal asks first; after OK the medicament, the scheduler, its repetitions and the
        // template record are all gone.
        screen.findViewById(R.id.btnRemove).performClick();
        assertEquals(screen.getString(R.string.really_remove), dialogText());
        confirm();
        assertNull(AppData.getMedicamentDao().findByRecord(template.getId()));
        assertNull(AppData.getSchedulerDao().findById(scheduler.getId()));
        assertTrue(AppData.getSchedulerRepetitionDao().findBySchedulerId(scheduler.getId()).isEmpty());
        assertNull(AppData.getRecordDao().findById(template.getId()));
    }

    @Test
    public void aReminderFromTomorrowToNextWeekGivesADoseOnEachDayToTheLast() {
        RecordActivity chooser = plus(dashboard());
        tapAction(chooser, 301);
        MedicamentActivity screen = next(chooser, MedicamentActivity.class);
        setText(screen, R.id.medicament1Name, "Paralen");
        Date first = DateUtils.tomorrow();
        Date last = DateUtils.addDays(DateUtils.today(), 7);
        screen.findViewById(R.id.ltStart).performClick();
        // Date.getYear counts from 1900 and getMonth is zero-based, which is what
        // DatePicker.updateDate takes.
        pickDate(first.getYear() + 1900, first.getMonth(), first.getDate());
        screen.findViewById(R.id.ltEnd).performClick();
        pickDate(last.getYear() + 1900, last.getMonth(), last.getDate());
        screen.findViewById(R.id.ltScheduleTime).performClick();
        pickTime(8, 0);
        save(screen);
        assertEquals(screen.getString(R.string.data_saved), dialogText());

        // Tomorrow through today + 7 must each have a timeline group, and neither end outside may:
        // days 0 and 8 expect false, days 1 to 7 true. The "day n" message names the day that
        // fails.
        for (int days = 0; days <= 8; days++) {
            Date day = DateUtils.addDays(DateUtils.today(), days);
            assertEquals("day " + days, days >= 1 && days <= 7,
                    !AppData.getTimelineDao().groupByHalfHour(screen.getResources(), null, day).isEmpty());
        }
    }

    @Test
    public void anEntryOfOneMedicamentShowsTheSecondRowNext() {
        // A stored daily 8:00 reminder for Anna, opened directly as an occurrence, without going
        // through the chooser.
        Medicament medicament = dailyMedicament(anna.getId(), "Ibalgin", "1 tablet", 8, 0);
        DashboardPhoneActivity dashboard = dashboard();
        MedicamentActivity.start(dashboard, 5, medicament, 0, DateUtils.timeOf(8, 0));
        MedicamentActivity screen = next(dashboard, MedicamentActivity.class);
        // One tap on the add icon shows the second medicament row and leaves the third hidden.
        screen.findViewById(R.id.ltAddIcon).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ltMedicament2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ltMedicament3).getVisibility());
    }

    /**
     * Taps Done on the dialog shown last, leaving the picker's value as it was.
     */
    private static void confirmPicker() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
    }
}
