/*
 * On a click, hides any guide showcase still open, then checks whether a scheduler for today
 * already tracks this listener's measure for its person. It opens the tracker screen for that
 * measure if so, or a new scheduler screen if not. The check goes from each of today's schedulers
 * to the record made from its template. It keeps only tracker records of the person and compares
 * the tracker's type with the measure. setFrequency may be called before the click to change the
 * repetition passed to a new scheduler; it starts as every week.
 */
package com.miletor.medilio.actions;

import android.view.View;

import com.miletor.time.DateUtils;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.activities.SchedulerActivity;
import com.miletor.medilio.activities.TrackerActivity;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.ui.Action;
import com.miletor.medilio.ui.GuideManager;
import com.miletor.medilio.util.RepetitionType;

import java.util.Date;
import java.util.List;

public class SchedulerClickListener implements View.OnClickListener {
    /**
     * Default repetition, used when setFrequency is never called; it is read only on the branch
     * that opens a new scheduler.
     */
    private RepetitionType frequency = RepetitionType.EveryWeek;
    private BaseActionBarActivity activity;
    private int personId;
    private MeasureType measure;

    public SchedulerClickListener(BaseActionBarActivity activity, int personId, MeasureType measure) {
        this.activity = activity;
        this.personId = personId;
        this.measure = measure;
    }

    public void setFrequency(RepetitionType frequency) {
        this.frequency = frequency;
    }

    @Override
    public void onClick(View v) {
        //stop any current tutorial
        GuideManager.hideCurrent();

        Date date = DateUtils.today();
        MedilioDatabaseHelper helper = activity.getDatabaseHelper();

        // The search covers only the schedulers found for today's date.
        List<Scheduler> list = helper.getSchedulerDao().findByDate(date);

        boolean alreadyScheduled = false;
        //all schedulers of today
        for (Scheduler s : list) {
            // A scheduler reaches its person and record type only through its template's record; a
            // null record is skipped by the check below.
            Record r = helper.getRecordDao().findByTemplateId(s.getTemplateId());
            //tracker records of this person
            if (r != null && r.getPersonId() == personId && r.getRecordType() == RecordType.Tracker) {
                Tracker tracker = helper.getTrackerDao().findByRecordId(r.getId());
                // The first tracker whose type equals the measure decides the answer, and the
                // break stops any further DAO lookups.
                if (tracker != null && tracker.getTrackerType() == measure) {
                    alreadyScheduled = true;
                    break;
                }
            }
        }

        if (alreadyScheduled) { //already tracking this measure
            // Passes a fresh Tracker built from the measure, not the tracker found above.
            TrackerActivity.start(activity, 1, 0, null, new Tracker(measure));
        } else {
            // A new scheduler is prefilled with this measure's tracker action code (500 plus the
            // measure value) and the tip's repetition.
            SchedulerActivity.start(activity, 2, null, null, Action.trackerCodeOf(measure), frequency.getValue());
        }
    }
}
