/*
 * Drives the reminder screen under Robolectric. Each test reaches it from the dashboard's add
 * screen, from a stored scheduler, or from the tips tile. It then fills in the subject, doctor,
 * notes and time, saves, and reads the stored template record, scheduler and repetitions back
 * through AppData's DAOs. The screens are walked in order, each one built from the intent the
 * screen before it started, so every step depends on the previous one having started its screen.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.dialogText;
import static com.miletor.medilio.activities.TestDatabase.record;
import static com.miletor.medilio.activities.TestDatabase.setText;
import static com.miletor.medilio.activities.TestDatabase.text;
import static com.miletor.medilio.activities.TestDatabase.tracker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.ui.Action;
import com.miletor.medilio.util.RepetitionType;
import com.miletor.time.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reminders (J7): a visit reminder from the dashboard's "+", a measurement picked from the record
 * chooser, and a measurement from the tips tile.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest extends RecordScreensDriver {

    @Test
    public void remindsOfAVisitDailyUntilItsOccurrenceIsRemoved() {
        DashboardPhoneActivity dashboard = dashboard();
        RecordActivity chooser = plus(dashboard);
        tapAction(chooser, 100);
        SchedulerActivity screen = next(chooser, SchedulerActivity.class);
        assertEquals(screen.getString(R.string.action_visit_doctor), text(screen, R.id.subject));
        assertEquals(screen.getString(R.string.repetition_daily), text(screen, R.id.repeat));

        // The first save has neither a doctor nor a time, and the checks come one at a time. The
        // doctor check is answered first, then the time check, and only the third save stores the
        // reminder.
        save(screen);
        assertEquals(screen.getString(R.string.visit_check_no_doctor), dialogText());
        confirm();
        screen.findViewById(R.id.ltDoctor).performClick();
        answerPicker(screen, novak.getId());
        save(screen);
        assertEquals(screen.getString(R.string.schedulder_check_no_timer), dialogText());
        confirm();
        screen.findViewById(R.id.ltScheduleTime).performClick();
        pickTime(11, 0);
        save(screen);
        assertEquals(screen.getString(R.string.data_saved), dialogText());

        // The saved reminder is a template record dated today in the Templated state, not a done
        // visit. Its visit row carries the doctor and its scheduler carries the daily recurrence.
        Record template = AppData.getRecordDao().findByDate(DateUtils.today()).get(0);
        assertEquals(RecordType.Visit, template.getRecordType());
        assertEquals(PreparationState.Templated, template.getRecordStatus());
        assertEquals(novak.getId(), AppData.getVisitDao().findByRecordId(template.getId()).getDoctorId());
        assertEquals(RecurrenceType.Daily, AppData.getSchedulerDao().getByRecordId(template.getId()).getSchedulerType());

        // The agenda lists it at 11:00; its visit editor removes the reminder.
        menu(dashboard, "calendar");
        DailyAgendaActivity agenda = next(dashboard, DailyAgendaActivity.class);
        assertEquals("1 " + agenda.getString(R.string.record_1), text(agenda, R.id.recordCountInfo));
        ListView slots = (ListView) agenda.findViewById(R.id.agendaList);
        // Row 22 of the half-hour agenda is the 11:00 slot (22 × 30 = 660 minutes after midnight).
        // Its info area holds one view per record, and the first is the visit saved above.
        ViewGroup records = (ViewGroup) slots.getAdapter().getView(22, null, slots).findViewById(R.id.infoArea);
        records.getChildAt(0).performClick();
        VisitActivity visit = next(agenda, VisitActivity.class);
        assertEquals("Dr. Novak", text(visit, R.id.doctor));
        visit.findViewById(R.id.btnRemove).performClick();
        assertEquals(visit.getString(R.string.really_remove_scheduler), dialogText());
        confirm();
        // Tomorrow is checked rather than today because a daily reminder would put an occurrence
        // there. An empty result shows the whole scheduler went, not just one occurrence.
        assertTrue(AppData.getTimelineDao().groupByHalfHour(agenda.getResources(), null, DateUtils.tomorrow()).isEmpty());
    }

    @Test
    public void aStoredReminderOpensWithItsDoctorAndNotesAndTakesANewTime() {
        DashboardPhoneActivity dashboard = dashboard();
        RecordActivity chooser = plus(dashboard);
        tapAction(chooser, 100);
        SchedulerActivity screen = next(chooser, SchedulerActivity.class);
        screen.findViewById(R.id.ltDoctor).performClick();
        answerPicker(screen, novak.getId());
        setText(screen, R.id.notes, "Fasting");
        screen.findViewById(R.id.ltScheduleTime).performClick();
        pickTime(11, 0);
        save(screen);
        confirm();
        // get(0) is taken as the reminder just saved, the only one this test creates.
        Scheduler scheduler = AppData.getSchedulerDao().findByPersonId(anna.getId()).get(0);

        // The stored scheduler is reopened directly. NotSimplified keeps its own daily repetition
        // on the repeat row instead of a preset, as the next assertions check.
        SchedulerActivity.start(dashboard, 2, scheduler, null, 0, RepetitionType.NotSimplified.getValue());
        screen = next(dashboard, SchedulerActivity.class);
        assertEquals("Dr. Novak", text(screen, R.id.doctor));
        assertEquals("Fasting", text(screen, R.id.notes));
        assertEquals(screen.getString(R.string.repetition_daily), text(screen, R.id.repeat));
        screen.findViewById(R.id.ltScheduleTime).performClick();
        pickTime(9, 30);
        save(screen);
        assertEquals(screen.getString(R.string.data_saved), dialogText());
        // Picking 9:30 replaces the 11:00 time rather than adding a second one. So exactly one
        // repetition remains, at 9 × 60 + 30 = 570 minutes of the day, and the notes stay on the
        // template record.
        List<SchedulerRepetition> repetitions = AppData.getSchedulerRepetitionDao().findBySchedulerId(scheduler.getId());
        assertEquals(1, repetitions.size());
        assertEquals(9 * 60 + 30, DateUtils.minutesOfDay(repetitions.get(0).getRepetition()));
        assertEquals("Fasting", AppData.getRecordDao().findById(scheduler.getTemplateId()).getNotes());
    }

    @Test
    public void schedulesAMeasurementPickedFromTheRecordChooser() {
        RecordActivity chooser = plus(dashboard());
        tapAction(chooser, 100);
        SchedulerActivity screen = next(chooser, SchedulerActivity.class);
        // The what-to-do row opens the record chooser in pick mode. The chosen row is handed back
        // to this scheduler screen.
        screen.findViewById(R.id.ltWhatToDo).performClick();
        RecordActivity picker = next(screen, RecordActivity.class);

        // Pick mode offers what a reminder can be about: the visit and the measurements.
        ListView list = (ListView) picker.findViewById(R.id.list);
        List<Integer> codes = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((Action) list.getAdapter().getItem(i)).getActionCode());
        }
        // Codes are compared in list order, so adding, dropping or moving a pick-mode row fails
        // here. The row to pick is then found by its code, 505, whose subject label is blood
        // pressure.
        assertEquals(Arrays.asList(101, 503, 505, 506, 510, 507, 508, 509, 511), codes);
        pickRow(screen, picker, codes.indexOf(505));
        assertEquals(String.format(screen.getString(R.string.action_schedule_tracker),
                MeasureType.BloodPressure.getLabel(screen.getResources())), text(screen, R.id.subject));
        // A measurement subject hides the doctor row. The save below stores the template with only
        // a time picked, so no doctor check stops it.
        assertEquals(View.GONE, screen.findViewById(R.id.ltDoctor).getVisibility());

        screen.findViewById(R.id.ltScheduleTime).performClick();
        pickTime(7, 0);
        save(screen);
        // The template is a tracker record whose tracker row holds the measure type, and its
        // scheduler has the single 7:00 repetition.
        Record template = AppData.getRecordDao().findByDate(DateUtils.today()).get(0);
        assertEquals(RecordType.Tracker, template.getRecordType());
        assertEquals(MeasureType.BloodPressure, AppData.getTrackerDao().findByRecordId(template.getId()).getTrackerType());
        assertEquals(1, AppData.getSchedulerRepetitionDao().findBySchedulerId(
                AppData.getSchedulerDao().getByRecordId(template.getId()).getId()).size());
    }

    @Test
    public void tipsTileSchedulesBloodPressureWeekly() {
        // With today's weight and height the tile's first tips are blood pressure, then sleep.
        tracker(record(RecordType.Tracker, anna.getId(), new Date()), MeasureType.BMI, 180, 75);

        DashboardPhoneActivity dashboard = dashboard();
        View tip = findText(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.tip_track_your_bood_pressure_weekly));
        // The tip's text view has no click listener of its own. The loop climbs its parents to the
        // first view that has one, the tile row that starts the scheduler.
        while (!tip.hasOnClickListeners()) {
            tip = (View) tip.getParent();
        }
        tip.performClick();
        // peekNextStartedActivity leaves the intent queued, so the scheduler screen below is still
        // built from it. The tip sends the blood pressure tracker code as the action and EveryWeek
        // as the simplified repetition.
        Intent intent = shadowOf(dashboard).peekNextStartedActivity();
        assertEquals(Action.trackerCodeOf(MeasureType.BloodPressure), intent.getIntExtra("recordAction", 0));
        assertEquals(RepetitionType.EveryWeek.getValue(), intent.getIntExtra("simplifiedScheduler", -1));

        // the tip's repetition stands over the subject's own (every day)
        SchedulerActivity screen = next(dashboard, SchedulerActivity.class);
        // The weekly label names today's weekday, so the preset repeats on the day the reminder is
        // made. The stored scheduler then records Weekly.
        assertEquals(String.format(screen.getString(R.string.repetition_weekly), DateUtils.dayName(DateUtils.today())),
                text(screen, R.id.repeat));
        screen.findViewById(R.id.ltScheduleTime).performClick();
        pickTime(7, 0);
        save(screen);
        Scheduler scheduler = AppData.getSchedulerDao().findByPersonId(anna.getId()).get(0);
        assertEquals(RecurrenceType.Weekly, scheduler.getSchedulerType());
        assertEquals(MeasureType.BloodPressure, AppData.getTrackerDao().findByRecordId(scheduler.getTemplateId()).getTrackerType());
    }
}
