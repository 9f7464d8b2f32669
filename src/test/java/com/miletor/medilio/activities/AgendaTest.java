/*
 * Drives the agenda screens end to end under Robolectric, against the test database and the
 * inherited anna and novak fields. The day screen is reached from the dashboard drawer. It is read
 * through its date line, its record count and its list of 48 half-hour slots, and its clicks are
 * checked through the intents they start. The month screen is started from the day screen, whose
 * result is then fed back by hand, or directly, with or without a CALENDAR_MILLIS extra. Each
 * month test reads list position 3 as the month the screen was opened on.
 */
package com.miletor.medilio.activities;

import static com.miletor.medilio.activities.TestDatabase.dailyMedicament;
import static com.miletor.medilio.activities.TestDatabase.record;
import static com.miletor.medilio.activities.TestDatabase.text;
import static com.miletor.medilio.activities.TestDatabase.tracker;
import static com.miletor.medilio.activities.TestDatabase.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.miletor.medilio.R;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Visit;
import com.miletor.time.DateUtils;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The agenda (J11): the drawer's calendar shows a day in half-hour slots and opens what is in
 * them; the day strip, the month buttons and the month view move it to other days.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest extends RecordScreensDriver {

    @Test
    public void calendarShowsTodayAndOpensEachRecordInItsEditor() {
        // A measurement yesterday takes record id 1, so no record id equals a visit or medicament id.
        tracker(record(RecordType.Tracker, anna.getId(), DateUtils.addDays(new Date(), -1)), MeasureType.BMI, 180);
        // A slot's index is hour * 2 + minute / 30, so this 10:00 visit lands in slot 20 and the
        // 8:00 dose below lands in slot 16.
        Visit visit = visitAt(DateUtils.today(), 10, 0);
        Medicament medicament = dailyMedicament(anna.getId(), "Ibalgin", "1", 8, 0);

        // The calendar is opened the way a user opens it, from the dashboard's drawer.
        DashboardPhoneActivity dashboard = dashboard();
        menu(dashboard, "calendar");
        DailyAgendaActivity agenda = next(dashboard, DailyAgendaActivity.class);
        // longDate formats with the same locale-aware long date format, so the check holds in any
        // locale.
        assertEquals(longDate(agenda, new Date()), text(agenda, R.id.dateInfo));
        // Only today's visit and dose are counted, not yesterday's measurement, so the text is "2
        // " followed by the record_2 string.
        assertEquals("2 " + agenda.getString(R.string.record_2), text(agenda, R.id.recordCountInfo));
        ListView slots = (ListView) agenda.findViewById(R.id.agendaList);
        // 24 hours of half-hour slots give 48 rows.
        assertEquals(48, slots.getAdapter().getCount());

        // recordIn builds a fresh row for the slot and clicks its first record. A visit opens
        // VisitActivity with the visit id under "id".
        recordIn(slots, 20).performClick();
        Intent opened = shadowOf(agenda).getNextStartedActivity();
        assertEquals(VisitActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(visit.getId(), opened.getIntExtra("id", 0));
        recordIn(slots, 16).performClick();
        opened = shadowOf(agenda).getNextStartedActivity();
        assertEquals(MedicamentActivity.class.getName(), opened.getComponent().getClassName());
        // A medicament's editor gets the id under "source_id" rather than "id".
        assertEquals(medicament.getId(), opened.getIntExtra("source_id", 0));

        // An empty slot opens the record chooser at its time.
        shadowOf(slots).performItemClick(27);
        // Slot 27 is 13 * 2 + 1, so the chooser's startDate is today at 13:30 in milliseconds.
        opened = shadowOf(agenda).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), opened.getComponent().getClassName());
        Date today = DateUtils.today();
        assertEquals(new Date(today.getYear(), today.getMonth(), today.getDate(), 13, 30), new Date(opened.getLongExtra("startDate", 0)));
        // The back extra carries the calendar screen's code.
        assertEquals(Screen.Calendar.getCode(), opened.getIntExtra("ACTION_ACTIVITY_BACK", 0));
    }

    @Test
    public void dayStripMonthButtonsAndMonthViewMoveTheAgenda() {
        Date today = DateUtils.today();
        // other is the 1st of this month, or the 2nd when today is the 1st, so it is never today
        // and always falls in the current month.
        Date other = new Date(today.getYear(), today.getMonth(), today.getDate() == 1 ? 2 : 1);
        visitAt(other, 9, 0);
        DailyAgendaActivity agenda = next(menuCalendar(), DailyAgendaActivity.class);

        ListView days = (ListView) agenda.findViewById(R.id.monthDays);
        // Day-strip positions start at zero, so day n sits at n - 1. The day number in a freshly
        // built row is clicked.
        days.getAdapter().getView(other.getDate() - 1, null, days).findViewById(R.id.dayNumber).performClick();
        assertEquals(longDate(agenda, other), text(agenda, R.id.dateInfo));
        assertEquals("1 " + agenda.getString(R.string.record_1), text(agenda, R.id.recordCountInfo));
        // previousMonth keeps the day of the month and moves one month back, matching
        // DateUtils.addMonths(other, -1).
        agenda.findViewById(R.id.previousMonth).performClick();
        assertEquals(longDate(agenda, DateUtils.addMonths(other, -1)), text(agenda, R.id.dateInfo));

        // The date line opens the month view on that month; a tapped day comes back to the agenda.
        agenda.findViewById(R.id.dateInfo).performClick();
        MonthlyAgendaActivity month = next(agenda, MonthlyAgendaActivity.class);
        // Advances the main looper 50 ms so work posted while the month screen starts has run
        // before its list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView months = (ListView) month.findViewById(R.id.list);
        // Position 3 is expected to show the month the agenda was on, one month before other's.
        View shown = months.getAdapter().getView(3, null, months);
        Date first = DateUtils.addMonths(new Date(other.getYear(), other.getMonth(), 1), -1);
        // %tb gives the month's short name in the default locale, and getYear() + 1900 turns the
        // Date field back into a calendar year.
        assertEquals(String.format("%tb %d", first, first.getYear() + 1900), text(shown, R.id.monthName));
        // the laid-out month fills the row: seven day cells across its width
        View laidOut = months.getChildAt(0);
        // Compared with a tolerance of one pixel, because width / 7 is rounded down by integer
        // division.
        assertEquals(laidOut.getWidth() / 7, ((View) findText(laidOut, "15").getParent()).getWidth(), 1);
        ((View) findText(shown, "15").getParent()).performClick();
        // Tapping a day finishes the month screen with a result.
        assertTrue(month.isFinishing());
        // The month screen's result code and data are delivered to the agenda by hand, together
        // with the month screen's own intent.
        shadowOf(agenda).receiveResult(month.getIntent(), shadowOf(month).getResultCode(), shadowOf(month).getResultIntent());
        // The agenda then shows the 15th of the month the month screen showed.
        assertEquals(longDate(agenda, new Date(first.getYear(), first.getMonth(), 15)), text(agenda, R.id.dateInfo));
    }

    @Test
    @Config(qualifiers = "en-rEG")
    public void theMonthViewPutsEachDayUnderItsWeekdayWhereTheWeekStartsOnSaturday() {
        // Built without extras, so position 3 is expected to be the current month.
        MonthlyAgendaActivity month = Robolectric.buildActivity(MonthlyAgendaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // In the en-rEG locale the week starts on Saturday, so the first header cell reads Sat.
        assertEquals("Sat", text(month, R.id.first));
        ListView months = (ListView) month.findViewById(R.id.list);
        View shown = months.getAdapter().getView(3, null, months);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Walks every day of the current month from the 1st, moving the calendar forward one day
        // with the counter.
        for (int i = 1, n = day.getActualMaximum(Calendar.DAY_OF_MONTH); i <= n; i++, day.add(Calendar.DATE, 1)) {
            View cell = (View) findText(shown, String.valueOf(i)).getParent();
            // Calendar.SATURDAY is 7 and SUNDAY is 1. Saturday maps to column 0, Sunday to (1 - 7
            // + 7) % 7 = 1, and Friday (6) to 6.
            int column = (day.get(Calendar.DAY_OF_WEEK) - Calendar.SATURDAY + 7) % 7;
            // A cell's index within its week row is its column.
            assertEquals("day " + i, column, ((ViewGroup) cell.getParent()).indexOfChild(cell));
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void theMonthViewShowsAMonthWhoseFirstWeekIsTooShortToCountAsAWeek() {
        // June 2025 begins on a Sunday, the last day of a Monday-first week of one day.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthlyAgendaActivity.class)
                .putExtra("CALENDAR_MILLIS", new Date(125, 5, 15).getTime());
        // The extra is 15 June 2025 in milliseconds, because Date years count from 1900 and months
        // from 0. Position 3 is therefore that June.
        MonthlyAgendaActivity month = Robolectric.buildActivity(MonthlyAgendaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView months = (ListView) month.findViewById(R.id.list);
        View shown = months.getAdapter().getView(3, null, months);
        // Child 6 of row 0 is the last column of the first week in a Monday-first locale, where 1
        // June falls. It must be visible and read "1".
        View first = ((ViewGroup) ((ViewGroup) shown.findViewById(R.id.rows)).getChildAt(0)).getChildAt(6);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("1", text(first, R.id.content));
    }

    @Test
    public void theMonthViewKeepsTheHeightOfARecordsBarWhenItLoadsAgain() throws Exception {
        Date today = DateUtils.today();
        // A visit on the 15th of the current month gives that day's cell a records bar.
        visit(anna.getId(), novak, new Date(today.getYear(), today.getMonth(), 15, 9, 0));
        MonthlyAgendaActivity month = Robolectric.buildActivity(MonthlyAgendaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView months = (ListView) month.findViewById(R.id.list);
        // Turns adapter position 3 into a child index, so the view checked is the one actually
        // attached to the list.
        View shown = months.getChildAt(3 - months.getFirstVisiblePosition());
        View bar = ((View) findText(shown, "15").getParent()).findViewById(R.id.records);
        // The bar appears only after the month's records are loaded, so the test polls for it.
        awaitShown(bar);
        // The pixel height set on the bar's layout params is the value that must survive the
        // second load.
        int height = bar.getLayoutParams().height;
        assertTrue(height > 0);

        // a planned visit on the 16th too, and the month is loaded again into the same view
        visit(anna.getId(), novak, new Date(today.getYear(), today.getMonth(), 16, 9, 0));
        // Passing the shown view as convertView rebinds the same cells, including the bar measured
        // above.
        months.getAdapter().getView(3, shown, months);
        // Waiting for the 16th's bar means the second load has finished before the height is
        // compared.
        awaitShown(((View) findText(shown, "16").getParent()).findViewById(R.id.records));
        assertEquals(height, bar.getLayoutParams().height);
    }

    /** Waits for the month view's loader to show the bar. */
    private static void awaitShown(View bar) throws InterruptedException {
        // Makes up to 100 attempts, each a real 20 ms sleep followed by draining the main looper,
        // about two seconds in all. Real sleeps give work outside the looper time to finish, and
        // each drain runs whatever it posted back.
        for (int i = 0; i < 100 && bar.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the bar is still hidden after the last attempt.
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /**
     * Opens the drawer's calendar item and returns the dashboard, so next can take the agenda it
     * started.
     */
    private DashboardPhoneActivity menuCalendar() {
        DashboardPhoneActivity dashboard = dashboard();
        menu(dashboard, "calendar");
        return dashboard;
    }

    /**
     * Builds a prepared visit for the anna field with the novak field as doctor.
     */
    private Visit visitAt(Date day, int hour, int minute) {
        Record record = new Record(RecordType.Visit, anna.getId());
        record.setRecordStatus(PreparationState.Prepared);
        // Keeps only the day's year, month and date, and sets the time to hour and minute.
        record.setDate(new Date(day.getYear(), day.getMonth(), day.getDate(), hour, minute));
        // The record is saved before the visit that refers to it.
        AppData.getRecordDao().save(record);
        Visit visit = new Visit();
        visit.setRecord(record);
        visit.setDoctorId(novak.getId());
        AppData.getVisitDao().save(visit);
        return visit;
    }

    private static View recordIn(ListView slots, int slot) {
        // A null convertView makes the adapter build a new row. Its infoArea holds the slot's
        // records, and the first one is returned.
        ViewGroup records = (ViewGroup) slots.getAdapter().getView(slot, null, slots).findViewById(R.id.infoArea);
        return records.getChildAt(0);
    }

    private static String longDate(DailyAgendaActivity agenda, Date date) {
        // Formats the date with Android's long date format for the agenda's locale.
        return android.text.format.DateFormat.getLongDateFormat(agenda).format(date);
    }
}
