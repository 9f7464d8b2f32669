/*
 * Shows a list of record actions and either hands the chosen action code back to the caller (pick
 * mode) or opens the screen that creates that kind of record. The two start methods put the origin
 * screen code, the mode flag, a preselected action and a start date into the intent. onCreate
 * reads them back and builds the list from the record_actions array, the Action.NONE entry and the
 * record_tracker_actions array. onItemClick then branches on the tapped action's code, and every
 * screen it opens is passed Screen.fromCode(origin).
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miletor.medilio.R;
import com.miletor.medilio.adapters.RecordListAdapter;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.ui.Action;
import com.miletor.medilio.util.RepetitionType;
import com.miletor.medilio.views.DialogHelper;

import java.util.Date;
import java.util.Vector;

public class RecordActivity extends BaseActionBarActivity  implements AdapterView.OnItemClickListener {

    ListView listView;

    private RecordListAdapter adapter;
    private Date startDate;
    /**
     * True when a caller wants an action chosen; a tap then returns the code and nothing is
     * opened.
     */
    private boolean pickMode;
    /**
     * Screen code passed on to the next screen; it is Screen.Unknown's code when the intent
     * carries none.
     */
    private int origin;

    /**
     * Same as the full overload, with Screen.Unknown as the origin.
     */
    public static void start(BaseActionBarActivity activity, int requestCode, boolean mode, int value, Date startDate) {
        start(activity, requestCode, mode, value, startDate, Screen.Unknown);
    }

    public static void start(BaseActionBarActivity activity, int requestCode, boolean mode, int value, Date startDate, Screen origin) {
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra("ACTION_ACTIVITY_BACK", origin.getCode());
        intent.putExtra("mode", mode);
        intent.putExtra("action", value);
        // A null start date becomes the current time, and the date is sent as epoch milliseconds,
        // so onCreate always has a value to rebuild.
        intent.putExtra("startDate", startDate == null ? new Date().getTime() : startDate.getTime());
        // In pick mode the caller gets the chosen code back in the "RESULT" extra;
        // SchedulerActivity starts this with request code 1 and reads that extra in
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void startTracker(MeasureType type, Date startDate)
    {
        // Opens the tracker screen with a new Tracker of the mapped measure type and request code
        // 6.
        TrackerActivity.start(this, 6, 0, startDate, new Tracker(type), Screen.fromCode(origin));
    }

    final void startPersonEdit()
    {
        PersonEditActivity.start(RecordActivity.this, 7, null, false, Screen.fromCode(origin));
    }

    /**
     * Finishes with the reverse of the slide used in start, so the screen leaves the way it came
     * in.
     */
    @Override protected void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onActionBarEvent(View sender) {
        switch (sender.getId()) {
            case R.id.back:
                finishWithTransition();
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockOrientation(false);
        setContentView(R.layout.activity_record);
        applyTypeface(findViewById(R.id.root));
        setActionBarLayout(R.layout.actionbar_white);

        this.origin  = getIntent().getIntExtra("ACTION_ACTIVITY_BACK", Screen.Unknown.getCode());
        this.pickMode = getIntent().getBooleanExtra("mode", false);

        this.listView = (ListView) findViewById(R.id.list);
        this.listView.setOnItemClickListener(this);
        adapter = new RecordListAdapter(this);

        Vector<Action> items = new Vector<Action>();

        // With no "startDate" extra the current time is used.
        long dateTo = getIntent().getLongExtra("startDate", new Date().getTime());
        this.startDate = new Date(dateTo);

        // in pick mode the scheduler, add and medicament actions are left out
        for (String strDatum : getResources().getStringArray(R.array.record_actions)) {
            Action action = new Action(strDatum);
            // Without pick mode every record action is listed; with it the scheduler, add and
            // medicament (isMedicament, code 301) actions are dropped: a scheduler takes a visit
            // or a measurement, not a medicament.
            if (!pickMode || (!action.isSetScheduler() && !action.isAddAction() && !action.isMedicament()))
                items.add(action);
        }

        // Action.NONE is placed between the record actions and the tracker actions.
        items.add(Action.NONE);

        // Tracker actions are added without any filter, so they appear in both modes.
        for (String strDatum : getResources().getStringArray(R.array.record_tracker_actions)) {
            items.add(new Action(strDatum));
        }

        adapter.setRecords(items);
        listView.setAdapter(adapter);

        if (pickMode) {
            // The caller's current action is highlighted; with no "action" extra, code 0 is
            // selected.
            adapter.selectById(getIntent().getIntExtra("action", 0));
        }
        else {
            // Outside pick mode the info dialog is posted 100 ms later instead of being shown
            // inside onCreate; "record_tracker" is the key the dialog helper is given.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showSelfCancelableInfo(
                            RecordActivity.this,
                            R.string.pre_activity_record_tracker,
                            R.string.pre_activity_record_tracker_text,
                            "record_tracker");
                }
            }, 100);
            // Posted to the list so that it runs after the list has been given its adapter and
            // laid out.
            listView.post(new RecordScrollToTitleRunnable(this));
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Action currentAction = (Action)listView.getItemAtPosition(pos);
        // The action code is tested below: 201 person, 301 medicament, 101 visit, 202 doctor, 100
        // scheduler; any other code is taken as a tracker measure.
        int retVal = currentAction.getActionCode();

        // In pick mode no person check is made; the code is returned as is, even when no person
        // exists yet.
        if (pickMode) {
            adapter.setSelectedIndex(pos);

            Intent i = new Intent();
            i.putExtra("RESULT", retVal);
            setResult(RESULT_OK, i);

            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else if (retVal != 201 && databaseHelper.getPersonDao().getAll().isEmpty()) {
            // every action except adding a person needs an existing person
            DialogHelper.showConfirmDialog(this,
                    getApplicationContext().getResources().getString(R.string.dialog_app_name),
                    getApplicationContext().getResources().getString(R.string.dialog_no_person),
                    getApplication().getResources().getString(R.string.no),
                    getApplication().getResources().getString(R.string.yes), true,
                    new RecordNoPersonListener(this));
        } else {
            switch (retVal) {
                case 201:
                    startPersonEdit();
                    break;
                case 301:
                    // Each target screen gets its own request code, here 4, and the same start
                    // date and origin.
                    MedicamentActivity.start(this, 4, null, 0, startDate, Screen.fromCode(origin));
                    break;
                case 101:
                    VisitActivity.launch(RecordActivity.this, 3, 0, startDate, null, null, Screen.fromCode(origin));
                    break;
                case 202:
                    DoctorEditActivity.launch(RecordActivity.this, 5, null, Screen.fromCode(origin));
                    break;
                case 100:
                    // No action and no simplified repetition: the subject's own defaults.
                    SchedulerActivity.start(this, 2, null, startDate, 0, RepetitionType.NotSimplified.getValue(), Screen.fromCode(origin));
                    break;
                default:
                    // Any code not matched above is turned into a measure type by
                    // Action.measureOf; for example, a tracker action from record_tracker_actions
                    // lands here.
                    startTracker(Action.measureOf(retVal), startDate);
                    break;
            }
        }
    }

}
