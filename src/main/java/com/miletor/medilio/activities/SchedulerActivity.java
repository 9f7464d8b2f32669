/*
 * Edits a scheduler: its subject action, start and end date and time, repetition, a list of times,
 * person, notes, and a doctor when the subject is a visit. It then saves the scheduler together
 * with a templated Record and that record's Tracker or Visit. onCreate either builds a new daily,
 * active scheduler from intent extras or loads a stored one with its repetitions and template. The
 * pickers for subject (request 1), repetition (2), person (3) and doctor (4) report back through
 * onActivityResult, while the date and time pickers report to listener objects. save validates
 * first, then writes the template, its tracker or visit, the scheduler and one row per repetition
 * in that order. The subject and the from and to dates are kept across recreation in the instance
 * state bundle.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.measure.Validity;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.model.Visit;
import com.miletor.medilio.ui.Action;
import com.miletor.medilio.util.DateLimit;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.PickerDialogs;
import com.miletor.medilio.util.RepetitionHelper;
import com.miletor.medilio.util.RepetitionType;
import com.miletor.medilio.views.DialogHelper;
import com.miletor.medilio.views.TimeList;

import java.util.Date;
import java.util.List;

public class SchedulerActivity extends BaseActionBarActivity implements View.OnClickListener {

    private RelativeLayout whatToDoLayout;
    private RelativeLayout doctorLayout;
    private RelativeLayout startLayout;
    private RelativeLayout endLayout;
    private RelativeLayout repeatLayout;
    private RelativeLayout scheduleTimeLayout;
    private RelativeLayout notesLayout;
    private RelativeLayout personLayout;
    private View doctorSeparator;

    private TextView subjectText;
    TextView dateFromText;
    TextView timeFromText;
    TextView dateToText;
    TextView timeToText;
    private TextView repeatText;
    private TimeList    timeList;
    private TextView doctorText;
    private TextView personText;
    private EditText notesInput;

    private Date date;
    private View saveButton;
    // the visit action is selected by default
    private int subject = 101;
    /**
     * 0 means no doctor has been picked; validate refuses a visit (subject 101) while this is 0.
     */
    private int doctorId = 0;
    /**
     * Screen code of the screen to go back to; Screen.Unknown's code means just finish.
     */
    private int origin;
    /**
     * Person the template record is saved for; validate refuses to save while this is null.
     */
    private Person person = null;

    /**
     * Points to this instance once onCreate has run; used as the context for the picker dialogs.
     */
    SchedulerActivity activity;
    /**
     * The scheduler being edited; it is set in onCreate, and refreshView, fillFields, save and the
     * instance state methods all read it.
     */
    Scheduler schedule;

    /**
     * Same as the full overload, with Screen.Unknown as the origin.
     */
    public static void start(BaseActionBarActivity activity, int requestCode, Scheduler scheduler, Date date, int action, int eventValue) {
        start(activity, requestCode, scheduler, date, action, eventValue, Screen.Unknown);
    }

    public static void start(BaseActionBarActivity activity, int requestCode, Scheduler scheduler, Date date, int action, int eventValue, Screen origin) {
        Intent intent = new Intent(activity, SchedulerActivity.class);
        // A null date becomes the current time, sent as epoch milliseconds.
        intent.putExtra("dateId", date == null ? new Date().getTime() : date.getTime());
        intent.putExtra("ACTION_ACTIVITY_BACK", origin.getCode());
        // Id 0 tells onCreate to create a new scheduler instead of loading one.
        intent.putExtra("schedulerId", scheduler == null ? 0 : scheduler.getId());
        intent.putExtra("recordAction", action);
        // A RepetitionType value; onCreate applies it only when it differs from NotSimplified.
        intent.putExtra("simplifiedScheduler", eventValue);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void bindViews() {
        whatToDoLayout = (RelativeLayout) findViewById(R.id.ltWhatToDo);
        doctorLayout = (RelativeLayout) findViewById(R.id.ltDoctor);
        startLayout = (RelativeLayout) findViewById(R.id.ltStart);
        endLayout = (RelativeLayout) findViewById(R.id.ltEnd);
        repeatLayout = (RelativeLayout) findViewById(R.id.ltRepeat);
        scheduleTimeLayout = (RelativeLayout) findViewById(R.id.ltScheduleTime);
        notesLayout = (RelativeLayout) findViewById(R.id.ltNotes);
        personLayout = (RelativeLayout) findViewById(R.id.ltPerson);
        doctorSeparator = findViewById(R.id.schedule_doctor_separator);
        subjectText = (TextView) findViewById(R.id.subject);
        dateFromText = (TextView) findViewById(R.id.dateFrom);
        timeFromText = (TextView) findViewById(R.id.timeFrom);
        dateToText = (TextView) findViewById(R.id.dateTo);
        timeToText = (TextView) findViewById(R.id.timeTo);
        repeatText = (TextView) findViewById(R.id.repeat);
        timeList = (TimeList) findViewById(R.id.scheduleTime);
        doctorText = (TextView) findViewById(R.id.doctor);
        personText = (TextView) findViewById(R.id.person);
        notesInput = (EditText) findViewById(R.id.notes);
    }

    private void bindListeners() {
        whatToDoLayout.setOnClickListener(this);
        doctorLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        scheduleTimeLayout.setOnClickListener(this);
        notesLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        timeFromText.setOnClickListener(this);
        timeToText.setOnClickListener(this);
        subjectText.setTypeface(FontLoader.getBoldFont(this));
        personText.setTypeface(FontLoader.getBoldFont(this));
        doctorText.setTypeface(FontLoader.getBoldFont(this));
        // saveButton is set in onCreate before this method is called; called earlier, this line
        // would fail on a null view.
        saveButton.setOnClickListener(new SchedulerSaveClickListener(this));
    }

    /**
     * Runs when the subject changes and resets the repetition to that subject's default,
     * discarding any repetition picked before. For example, subject 503 becomes EveryWeek counted
     * from the scheduler's current start date.
     */
    private void refreshView()
    {
        subjectText.setText(Action.titleFor(subject, getResources()));

        // only the visit action has a doctor
        boolean visibleDoctor = subject == 101;
        doctorLayout.setVisibility(visibleDoctor ? View.VISIBLE : View.GONE);
        doctorSeparator.setVisibility(visibleDoctor ? View.VISIBLE : View.GONE);

        Date startDate = schedule.getDateFrom();

        // action 503 repeats every week, all others every day
        RepetitionType repetition = subject == 503 ? RepetitionType.EveryWeek : RepetitionType.EveryDay;
        // The repetition is applied from the scheduler's start date, not from the date passed in
        // the intent.
        RepetitionHelper.applyRepetitionType(schedule, repetition, startDate);
        repeatText.setText(RepetitionHelper.getRepetitionLabel(getResources(), schedule));
    }

    final void goBack()
    {
        // With a known origin the app navigates to that screen; otherwise this finishes with the
        // reverse slide.
        if (origin != Screen.Unknown.getCode())
            navigateTo(origin);
        else {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Copies the subject title, both dates and times and the repetition label into the views; it
     * does not touch the person, doctor or notes fields.
     */
    private void fillFields() {
        Resources res = getResources();

        subjectText.setText(Action.titleFor(subject, res));
        dateFromText.setText(DateUtils.formatRelativeDay(this, schedule.getDateFrom()));
        timeFromText.setText(DateUtils.formatTime(this, schedule.getDateFrom()));
        dateToText.setText(DateUtils.formatRelativeDay(this, schedule.getDateTo()));
        timeToText.setText(DateUtils.formatTime(this, schedule.getDateTo()));
        repeatText.setText(RepetitionHelper.getRepetitionLabel(getResources(), schedule));
    }

    /**
     * The checks run in order and only the first one that fails shows a dialog: a visit without a
     * doctor, then an empty time list, then no person. The result is true only when none of them
     * applies.
     */
    private boolean validate()
    {
        boolean result = false;

        if ((subject == 101) && (doctorId == 0)) {
            DialogHelper.showSimpleConfirmDialog(this,
                    getApplicationContext().getResources().getString(R.string.dialog_app_name),
                    getApplicationContext().getResources().getString(R.string.visit_check_no_doctor), false,
                    new SchedulerNoDoctorCallback(this));
        } else if (this.timeList.getTimes().size() == 0) {
            DialogHelper.showSimpleConfirmDialog(this,
                    getApplicationContext().getResources().getString(R.string.dialog_app_name),
                    getApplicationContext().getResources().getString(R.string.schedulder_check_no_timer), false,
                    new SchedulerTypefaceCallback(this));
        } else if(person == null) {
            DialogHelper.showSimpleConfirmDialog(this,
                    getApplicationContext().getResources().getString(R.string.dialog_app_name),
                    getApplicationContext().getResources().getString(R.string.dialog_no_person), false,
                    new SchedulerNoPersonCallback(this));
        } else result = true;

        return result;
    }

    final boolean save() {
        // A failed check has already shown its dialog, so false is simply passed back.
        if (!validate()) return false;

        schedule.setEvery(1);

        // New Record, Tracker and Visit objects take the session's current person id, while the
        // template's person is set from the person picked on this screen.
        int personId = sessionManager.getCurrentPersonId();
        boolean isNew = schedule.isNew();
        RecordType type = RecordType.Unknown;
        Record template = null;

        // The subject code's range decides the record type; the visit range is tested second.
        if (Action.isTrackerRange(subject))
            type = RecordType.Tracker;

        if (Action.isSchedulerRange(subject))
            type = RecordType.Visit;

        if (type != RecordType.Unknown) {
            // A new scheduler gets a fresh Record; a stored one reuses its template, so an edit
            // overwrites the same record.
            template = isNew
                    ? new Record(type, personId)
                    : schedule.findTemplate(databaseHelper);

            // The record is marked as Templated and takes the notes and picked person before it is
            // saved.
            template.setRecordStatus(PreparationState.Templated);
            template.setNotes(this.notesInput.getText().toString());
            template.setPerson(this.person);
            databaseHelper.getRecordDao().save(template);
        }

        if (Action.isTrackerRange(subject)) {
            MeasureType measure = Action.measureOf(subject);
            // As with the template, a new scheduler makes a new Tracker and a stored one looks up
            // the tracker linked to the template's id.
            Tracker tracker = isNew
                    ? new Tracker(measure, personId)
                    : databaseHelper
                        .getTrackerDao()
                        .findByRecordId(template.getId());

            tracker.setRecord(template);
            databaseHelper.getTrackerDao().save(tracker);
        }

        if (Action.isSchedulerRange(subject)) {
            // A visit is found or created the same way, and the doctor chosen on this screen is
            // written into it.
            Visit visit = isNew
                    ? new Visit(personId)
                    : databaseHelper
                        .getVisitDao()
                        .findByRecordId(template.getId());

            visit.setRecord(template);
            visit.setDoctorId(doctorId);
            databaseHelper.getVisitDao().save(visit);
        }

        // The template has already been saved above, so its id is copied into the scheduler before
        // the scheduler itself is saved.
        schedule.setTemplateId(template.getId());
        databaseHelper.getSchedulerDao().save(schedule);

        List<Date> dates = this.timeList.getTimes();

        // The repetitions are built from the time list and saved only after the scheduler, and
        // each one is linked to it first.
        RepetitionHelper.setRepetitionDates(schedule, dates);
        for (SchedulerRepetition rec: (List<SchedulerRepetition>) schedule.getRepetitions()) {
            rec.setScheduler(schedule);
            databaseHelper.getSchedulerRepetitionDao().save(rec);
        }

        return true;
    }

    @Override
    protected void finishWithTransition() {
        goBack();
    }

    public void onActionBarEvent(View sender) {
        switch (sender.getId()) {
            case R.id.back:
                finishWithTransition();
                break;
        }
    }

    /**
     * Only RESULT_OK results are read. Request 1 is the subject code from RecordActivity, 2 a
     * RepetitionType value, 4 a doctor id and 3 a person id, each in the "RESULT" extra.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (requestCode == 1) {
                this.subject = extras.getInt("RESULT");
                // A new subject resets the repetition and doctor visibility through refreshView.
                refreshView();
            } else if (requestCode == 2) {
                Date fromDate = schedule.getDateFrom();
                RepetitionType repetitionType = RepetitionType.fromValue(extras.getInt("RESULT"));
                // The picked repetition is applied from the current start date, and its label is
                // shown.
                RepetitionHelper.applyRepetitionType(schedule, repetitionType, fromDate);
                repeatText.setText(RepetitionHelper.getRepetitionLabel(getResources(), schedule));
            } else if (requestCode == 4) {
                Doctor doc = databaseHelper.getDoctorDao().getDoctor(extras.getInt("RESULT"));
                doctorId = doc.getId();
                doctorText.setText(doc.getName());
            } else if (requestCode == 3) {
                person = databaseHelper.getPersonDao().findById(extras.getInt("RESULT"));
                personText.setText(person.getName());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.ltPerson:
                PersonsPickerActivity.startPicker(this, 3);
                break;
            case R.id.ltWhatToDo:
                // RecordActivity opens in pick mode with the current subject preselected.
                RecordActivity.start(this, 1, true, subject, date);
                break;
            case R.id.ltNotes:
                focusAndShowKeyboard(notesInput);
                break;
            case R.id.ltDoctor:
               DoctorPickerActivity.launch(this, 4);
                break;
            case R.id.dateFrom:
            case R.id.ltStart: {
                Date startDate = schedule.getDateFrom();
                // An unset start date falls back to now for the picker.
                if (startDate == null) {
                    startDate = new Date();
                }

                // The start date picker is limited by the current end date; the listener gets the
                // date it started from.
                PickerDialogs.showDatePickerLimited(activity, startDate, schedule.getDateTo(),
                        DateLimit.HAS_ENDED, new SchedulerStartDateListener(this, startDate));
                break;
            }
            case R.id.timeFrom: {
                Date startDate = schedule.getDateFrom();
                if (startDate == null) {
                    startDate = new Date();
                }

                PickerDialogs.showTimePicker(activity, startDate,
                        new SchedulerStartTimeListener(this, startDate));
                break;
            }
            case R.id.dateTo:
            case R.id.ltEnd: {
                Date endDate = schedule.getDateTo();
                if (endDate == null) {
                    endDate = new Date();
                }

                // The end date picker is limited by the current start date, the mirror of the
                // start case.
                PickerDialogs.showDatePickerLimited(activity, endDate, schedule.getDateFrom(),
                        DateLimit.HAS_STARTED, new SchedulerEndDateListener(this, endDate));
                break;
            }
            case R.id.timeTo: {
                Date endDate = schedule.getDateTo();
                if (endDate == null) {
                    endDate = new Date();
                }

                PickerDialogs.showTimePicker(activity, endDate,
                        new SchedulerEndTimeListener(this, endDate));
                break;
            }
            case R.id.ltRepeat:
                Date fromDate = schedule.getDateFrom();
                // The repetition picker's labels depend on the start date, and the current
                // repetition type is preselected.
                RepetitionType repetitionType = RepetitionHelper.getRepetitionType(schedule);
                PickerActivity.startPicker(this, 2,
                        RepetitionHelper.getRepetitionLabels(
                                activity.getResources(), fromDate),
                        repetitionType.getValue());
                break;
            case R.id.ltScheduleTime:
                // Tapping the times row has the same effect as the list's own add button.
                timeList.clickAddButton();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarLayout(R.layout.actionbar_white);
        lockOrientation(false);
        setContentView(R.layout.activity_scheduler);
        applyTypeface(findViewById(R.id.root));
        activity = this;
        // The save button must exist before bindListeners attaches its listener.
        saveButton = this.addActionText(R.string.save);
        bindViews();
        bindListeners();

        Intent intent = getIntent();
        int schedulerId = intent.getIntExtra("schedulerId", 0);
        long dateId = intent.getLongExtra("dateId", new Date().getTime());
        this.origin = intent.getIntExtra("ACTION_ACTIVITY_BACK", Screen.Unknown.getCode());
        date = new Date(dateId);
        // Only a new scheduler gets defaults; a stored one is loaded by its id.
        if (schedulerId == 0) {
            schedule = new Scheduler(RecurrenceType.Daily);
            schedule.setSchedulerStatus(Validity.Active);

            // A new scheduler first repeats every day from the intent's date; refreshView below
            // then reapplies the subject's default.
            RepetitionHelper.applyRepetitionType(schedule, RepetitionType.EveryDay, date);

            int recordAction = intent.getIntExtra("recordAction", 0);
            if (recordAction != 0)
                subject = recordAction;
            // The subject's own repetition first, so that a simplified one from the caller stands.
            refreshView();

            int simplified = intent.getIntExtra("simplifiedScheduler", RepetitionType.NotSimplified.getValue());
            if (simplified != RepetitionType.NotSimplified.getValue()) {
                RepetitionType type = RepetitionType.fromValue(simplified);
                RepetitionHelper.applyRepetitionType(schedule, type, date);
            }
            // A new scheduler starts with the session's current person.
            person = databaseHelper.getPersonDao().findById(sessionManager.getCurrentPersonId());
            personText.setText(person.getName());
        } else {
            // A stored scheduler comes with its repetitions, and its template gives the subject,
            // doctor, person and notes that save writes back.
            schedule = databaseHelper.getSchedulerDao().findById(schedulerId);
            schedule.addAllRepetitions(databaseHelper.getSchedulerRepetitionDao().findBySchedulerId(schedulerId));
            Record template = schedule.findTemplate(databaseHelper);
            // A tracker template gives the subject through the tracker's type; any other template
            // is read as a visit, and its doctor id and name are loaded.
            if (template.getRecordType() == RecordType.Tracker) {
                subject = Action.trackerCodeOf(databaseHelper.getTrackerDao().findByRecordId(template.getId()).getTrackerType());
            } else {
                doctorId = databaseHelper.getVisitDao().findByRecordId(template.getId()).getDoctorId();
                doctorText.setText(databaseHelper.getDoctorDao().getDoctor(doctorId).getName());
            }
            person = template.getPerson(databaseHelper);
            personText.setText(person.getName());
            notesInput.setText(template.getNotes());
        }
        // The soft keyboard stays hidden when the screen opens, even with the notes field present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both branches end here, so the views show whatever the scheduler now holds.
        fillFields();
    }

    /**
     * This runs after onCreate has rebuilt the scheduler from the intent; it then puts back only
     * the saved subject and the two dates and refreshes the fields.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        subject = savedInstanceState.getInt("subject");
        schedule.setDateFrom(DateUtils.parseIsoWithZone(savedInstanceState.getString("from")));
        schedule.setDateTo(DateUtils.parseIsoWithZone(savedInstanceState.getString("to")));
        fillFields();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("subject", subject);
        // Both dates are stored as ISO strings with their zone, and onRestoreInstanceState parses
        // them back the same way.
        savedInstanceState.putString("from", DateUtils.formatIsoWithZone(schedule.getDateFrom()));
        savedInstanceState.putString("to", DateUtils.formatIsoWithZone(schedule.getDateTo()));
    }
}
