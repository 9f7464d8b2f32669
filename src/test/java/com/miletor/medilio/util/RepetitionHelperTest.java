/*
 * Tests RepetitionHelper's rules for a scheduler's repetitions. A type picked by its index reads
 * back as the same index and the same label. setRepetitionDates puts each given time on every day
 * the rule covers. The working-day rule takes its time from the date it is given. Each test builds
 * a fresh daily Scheduler, applies a type relative to a future Tuesday, and then reads the
 * repetitions back.
 */
package com.miletor.medilio.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.time.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The repetition rules the medicament and scheduler screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RepetitionHelperTest {

    /**
     * Resources of the Robolectric application, so the labels compared are the app's own strings.
     */
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void theRepetitionPickedByIndexIsTheOneLabelled() {
        // The screens apply RepetitionType.fromValue(picked index) to the labels they offered.
        String[] labels = RepetitionHelper.getRepetitionLabels(res, tuesday(9, 0));
        // Every offered index is applied, so fromValue must accept each index from 0 to
        // labels.length - 1.
        for (int i = 0; i < labels.length; i++) {
            // A new scheduler for each index keeps repetitions from the previous type from
            // carrying over.
            Scheduler scheduler = new Scheduler(RecurrenceType.Daily);
            RepetitionHelper.applyRepetitionType(scheduler, RepetitionType.fromValue(i), tuesday(9, 0));
            assertEquals(i, RepetitionHelper.getRepetitionType(scheduler).getValue());
            assertEquals(labels[i], RepetitionHelper.getRepetitionLabel(res, scheduler));
        }
    }

    @Test
    public void eachTimeRepeatsOnEveryDayOfTheRule() {
        Scheduler weekly = new Scheduler(RecurrenceType.Daily);
        RepetitionHelper.applyRepetitionType(weekly, RepetitionType.EveryWeek, tuesday(9, 0));
        RepetitionHelper.setRepetitionDates(weekly, Arrays.asList(DateUtils.timeOf(8, 0), DateUtils.timeOf(20, 30)));
        // A weekly rule covers one weekday, so two times give 1 × 2 = 2 repetitions.
        assertEquals(2, weekly.getRepetitions().size());
        // Seven days after the Tuesday is again a Tuesday and carries both times, while eight days
        // after is a Wednesday and carries none.
        assertEquals(2, weekly.repetitionsFor(DateUtils.addDays(tuesday(0, 0), 7)).size());
        assertEquals(0, weekly.repetitionsFor(DateUtils.addDays(tuesday(0, 0), 8)).size());
        // The repetitions keep the order of the list passed: 8:00 gives 8 × 60 = 480 minutes and
        // 20:30 gives 1230.
        assertEquals(8 * 60, DateUtils.minutesOfDay(((SchedulerRepetition) weekly.getRepetitions().get(0)).getRepetition()));
        assertEquals(20 * 60 + 30, DateUtils.minutesOfDay(((SchedulerRepetition) weekly.getRepetitions().get(1)).getRepetition()));

        Scheduler workingDays = new Scheduler(RecurrenceType.Daily);
        RepetitionHelper.applyRepetitionType(workingDays, RepetitionType.EveryWorkingDay, tuesday(9, 0));
        RepetitionHelper.setRepetitionDates(workingDays, Arrays.asList(DateUtils.timeOf(7, 15), DateUtils.timeOf(19, 0)));
        // Five working days times two times gives 10 repetitions.
        assertEquals(10, workingDays.getRepetitions().size());
        // Setting the times must not change the type that is read back from the repetitions.
        assertEquals(RepetitionType.EveryWorkingDay, RepetitionHelper.getRepetitionType(workingDays));
        assertEquals(2, workingDays.repetitionsFor(DateUtils.nextWeekday(tuesday(0, 0), Calendar.FRIDAY)).size());
        assertEquals(0, workingDays.repetitionsFor(DateUtils.nextWeekday(tuesday(0, 0), Calendar.SATURDAY)).size());
    }

    @Test
    public void workingDaysTakeTheTimeOfTheGivenDate() {
        Scheduler workingDays = new Scheduler(RecurrenceType.Daily);
        RepetitionHelper.applyRepetitionType(workingDays, RepetitionType.EveryWorkingDay, tuesday(9, 0));
        // No times were set, so every repetition keeps the 9:00 of the date given, which is 540
        // minutes.
        for (Object repetition : workingDays.getRepetitions()) {
            assertEquals(9 * 60, DateUtils.minutesOfDay(((SchedulerRepetition) repetition).getRepetition()));
        }
    }

    /** A Tuesday in the future, so the schedulers made today cover it. */
    private static Date tuesday(int hour, int minute) {
        // The search starts from tomorrow, so the Tuesday found comes after today.
        Date day = DateUtils.nextWeekday(DateUtils.addDays(DateUtils.today(), 1), Calendar.TUESDAY);
        // The Date constructor takes year - 1900 and a zero-based month, the same form getYear and
        // getMonth return, so the day is kept and only the hour and minute are replaced.
        return new Date(day.getYear(), day.getMonth(), day.getDate(), hour, minute);
    }
}
