/*
 * Creates or edits one visit in a form of person, doctor, date, time, city, place, done flag and
 * notes. A visit is stored as two rows: the Visit (doctor, city, place) and a Record (person,
 * date, status, notes), linked by record id. launch packs the id, start date, repetition and
 * scheduled occurrence into the intent. onCreate reads them back, builds a new pair or loads the
 * stored one, and fills the form. Person and doctor come back from picker screens through
 * onActivityResult, and the Save text is wired to a VisitSaveClickListener.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Visit;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.PickerDialogs;
import com.miletor.medilio.views.DialogHelper;

import java.util.Date;

public class VisitActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private RelativeLayout ltPerson;
	private RelativeLayout ltDoctor;
	private RelativeLayout ltDay;
	private RelativeLayout ltTime;
	private RelativeLayout ltCity;
	private RelativeLayout ltPlace;
	private RelativeLayout ltDone;
	private RelativeLayout ltNotes;
	private Button button;
	private TextView person;
	private TextView doctor;
	private EditText city;
	private EditText place;
	private ToggleButton markAsDone;
	private EditText notes;

	private Visit visit;
	/**
	 * Record half of the visit; it is saved before the visit so that its id can be linked.
	 */
	Record scheduler;
	/**
	 * Extra keys shared by launch and onCreate; both must use the same names.
	 */
	private static String idExtra = "id";
	private static String actionExtra = "ACTION_ACTIVITY_BACK";
	private static String startDateExtra = "startDate";
	private static String repetitionExtra = "repetition";
	private static String scheduledTimeExtra = "scheduledTime";
	/**
	 * Screen code of the caller. Screen.Unknown means back simply finishes this activity.
	 */
	private int actionType;
	TextView day;
	TextView time;
	/**
	 * Set only when an existing templated record is opened for one scheduled occurrence.
	 */
	int repetition;
	/**
	 * Set when a picker returns a person or doctor that differs from the current one. Cleared on
	 * save.
	 */
	boolean changed = false;

	public static void launch(BaseActionBarActivity activity, int backResultId,
			int repetition, Date startDate, Date scheduledTime, Visit visit) {
		// Passes Screen.Unknown, so back from the form only finishes it.
		launch(activity, backResultId, repetition, startDate, scheduledTime,
				visit, Screen.Unknown);
	}

	public static void launch(BaseActionBarActivity activity, int backResultId,
			int repetition, Date startDate, Date scheduledTime, Visit visit,
			Screen action) {
		Intent intent = new Intent(activity, VisitActivity.class);
		intent.putExtra(actionExtra, action.getCode());
		// A null visit is sent as id 0, which onCreate treats as a new visit. A null start date
		// becomes the current time.
		intent.putExtra(idExtra, visit != null ? visit.getId() : 0);
		intent.putExtra(startDateExtra,
				startDate != null ? startDate.getTime() : new Date().getTime());
		intent.putExtra(repetitionExtra, repetition);
		intent.putExtra(scheduledTimeExtra,
				DateUtils.formatIsoWithZone(scheduledTime));
		activity.startActivityForResult(intent, backResultId);
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
		lockOrientation(false);
		setContentView(R.layout.activity_visit);
		applyTypeface(findViewById(R.id.root));
		// Views are bound and given listeners before the intent is read, because both branches
		// below write into them.
		bindViews();
		setListeners();
		TextView done = this.addActionText(R.string.save);
		done.setOnClickListener(saveListener);
		Intent intent = getIntent();
		int appointmentId = intent.getIntExtra(idExtra, 0);
		long date = intent.getLongExtra(startDateExtra, (new Date()).getTime());
		actionType = intent.getIntExtra(actionExtra,
				Screen.Unknown.getCode());
		Date startDate = new Date(date);

		// Id 0 means a new visit. A fresh Record gets the session's current person and the start
		// date, is typed as a visit, is marked Prepared and is attached to the visit.
		if (appointmentId == 0) {
			visit = new Visit();
			scheduler = new Record();
			scheduler.setPersonId(sessionManager.getCurrentPersonId());
			person.setText(scheduler.getPerson(databaseHelper) == null ? ""
					: scheduler.getPerson(databaseHelper).getName());
			scheduler.setDate(startDate);
			time.setText(DateUtils.formatTime(this, scheduler.getDate()));
			day.setText(DateUtils.formatLongDate(this, scheduler.getDate()));
			scheduler.setRecordType(RecordType.Visit);
			scheduler.setRecordStatus(PreparationState.Prepared);
			visit.setRecord(scheduler);
		} else {
			visit = databaseHelper.getVisitDao().findById(appointmentId);
			scheduler = visit.loadRecord(databaseHelper);
			// A templated record is shown as the requested scheduled occurrence
			if (scheduler.getRecordStatus() == PreparationState.Templated) {
				repetition = intent.getIntExtra(repetitionExtra, 0);
				Date scheduledTime = DateUtils
						.parseIsoWithZone(intent
								.getStringExtra(scheduledTimeExtra));
				// The date and the scheduled date both take the occurrence time, and the
				// repetition id ties the record to that occurrence.
				scheduler.setDate(scheduledTime);
				scheduler.setScheduledDate(scheduledTime);
				scheduler.setSchedulerRepetitionId(repetition);
			}
			// The remove button is shown only for stored visits.
			button.setVisibility(View.VISIBLE);
		}
		// Keeps the soft keyboard hidden when the form opens, even though it has text fields.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Runs last so the form shows the record after any templated override.
		populateFields();
	}

	private void bindViews() {
		person = (TextView) findViewById(R.id.person);
		doctor = (TextView) findViewById(R.id.doctor);
		day = (TextView) findViewById(R.id.day);
		time = (TextView) findViewById(R.id.txtTime);
		city = (EditText) findViewById(R.id.city);
		place = (EditText) findViewById(R.id.place);
		markAsDone = (ToggleButton) findViewById(R.id.markAsDone);
		notes = (EditText) findViewById(R.id.notes);
		button = (Button) findViewById(R.id.btnRemove);
		ltPerson = (RelativeLayout) findViewById(R.id.ltPerson);
		ltDoctor = (RelativeLayout) findViewById(R.id.ltDoctor);
		ltDay = (RelativeLayout) findViewById(R.id.ltDay);
		ltTime = (RelativeLayout) findViewById(R.id.ltTime);
		ltCity = (RelativeLayout) findViewById(R.id.ltCity);
		ltPlace = (RelativeLayout) findViewById(R.id.ltPlace);
		ltDone = (RelativeLayout) findViewById(R.id.ltDone);
		ltNotes = (RelativeLayout) findViewById(R.id.ltNotes);
	}

	private void setListeners() {
		ltPerson.setOnClickListener(this);
		ltDoctor.setOnClickListener(this);
		ltDay.setOnClickListener(this);
		ltTime.setOnClickListener(this);
		ltCity.setOnClickListener(this);
		ltPlace.setOnClickListener(this);
		ltDone.setOnClickListener(this);
		ltNotes.setOnClickListener(this);
		button.setOnClickListener(this);
		person.setTypeface(FontLoader.getBoldFont(this));
		doctor.setTypeface(FontLoader.getBoldFont(this));
		button.setTypeface(FontLoader.getBoldFont(this));
	}

	/**
	 * Returns to the caller's screen when one was given; otherwise finishes with a slide-back
	 * transition.
	 */
	final void goBack() {
		if (actionType != Screen.Unknown.getCode()) {
			navigateTo(actionType);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	/**
	 * A missing person or doctor shows as empty text. The toggle is on only for Done status.
	 */
	private void populateFields() {
		Person relation = scheduler.getPerson(databaseHelper);
		Doctor doc = visit.loadDoctor(databaseHelper);
		person.setText(relation != null ? relation.getName() : "");
		doctor.setText(doc != null ? doc.getName() : "");
		time.setText(DateUtils.formatTime(this, scheduler.getDate()));
		day.setText(DateUtils.formatLongDate(this, scheduler.getDate()));
		city.setText(visit.getCity());
		place.setText(visit.getPlace());
		markAsDone.setChecked(scheduler.getRecordStatus() == PreparationState.Done);
		notes.setText(scheduler.getNotes());
	}

	/**
	 * Checks the person before the doctor and shows at most one dialog; id 0 means nothing chosen.
	 * Returns true only when both are set.
	 */
	private boolean validateFields() {
		boolean result = false;
		if (scheduler.getPersonId() == 0) {
			DialogHelper.showSimpleConfirmDialog(this, getApplicationContext()
					.getResources().getString(R.string.dialog_app_name),
					getApplicationContext().getResources().getString(
							R.string.visit_check_no_person), false,
					new VisitNoPersonCallback(this));
		} else if (visit.getDoctorId() == 0) {
			DialogHelper.showSimpleConfirmDialog(this, getApplicationContext()
					.getResources().getString(R.string.dialog_app_name),
					getApplicationContext().getResources().getString(
							R.string.visit_check_no_doctor), false,
					new VisitNoDoctorCallback(this));
		} else {
			result = true;
		}
		return result;
	}

	private final View.OnClickListener saveListener = new VisitSaveClickListener(this);

	/**
	 * The record is saved first so the visit can store its id. If the record save fails, the visit
	 * is not written. The status comes only from the toggle, so a Templated record is saved as
	 * Prepared or Done.
	 */
	final boolean saveVisit() {
		if (!validateFields()) {
			return false;
		} else {
			// changed is cleared once validation passes, before the database writes.
			changed = false;
			visit.setCity(city.getText().toString());
			visit.setPlace(place.getText().toString());
			scheduler.setNotes(notes.getText().toString());
			scheduler.setRecordStatus(markAsDone.isChecked() ? PreparationState.Done
					: PreparationState.Prepared);
			if (!databaseHelper.getRecordDao().save(scheduler)) {
				return false;
			}
			visit.setRecordId(scheduler.getId());
			return databaseHelper.getVisitDao().save(visit);
		}
	}

	@Override
	protected void finishWithTransition() {
		goBack();
	}

	public void onActionBarEvent(View view) {
		// Only the back id is handled; other action bar views are ignored.
		switch (view.getId()) {
		case R.id.back:
			finishWithTransition();
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			int resultCode, final Intent data) {
		// Request code 1 is the person picker and 2 the doctor picker, both started from onClick.
		// A RESULT_OK reply is expected to carry the chosen id in its RESULT extra.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (requestCode == 1) {
				Person p = databaseHelper.getPersonDao().findById(
						extras.getInt("RESULT"));
				if (visit.loadRecord(databaseHelper).getPersonId() != p.getId()) {
					changed = true;
				}
				visit.loadRecord(databaseHelper).setPerson(p);
				person.setText(p.getName());
			} else if (requestCode == 2) {
				Doctor selectedDoctor = databaseHelper.getDoctorDao().getDoctor(
						extras.getInt("RESULT"));
				if (visit.getDoctorId() != selectedDoctor.getId()) {
					changed = true;
				}
				visit.setDoctor(selectedDoctor);
				doctor.setText(selectedDoctor.getName());
				// Place and city are copied from the doctor only when empty, so values already
				// typed survive a change of doctor.
				if (place.getText().toString().length() == 0) {
					place.setText(selectedDoctor.getPlace());
				}
				if (city.getText().toString().length() == 0) {
					city.setText(selectedDoctor.getCity());
				}
			}
		}

		// The base class sees every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(final View v) {
		int viewId = v.getId();
		if (viewId == R.id.ltPerson) {
			PersonsPickerActivity.startPicker(this, 1);
		} else if (viewId == R.id.ltDoctor) {
			DoctorPickerActivity.launch(this, 2);
		} else if (viewId == R.id.btnRemove) {
			DialogHelper.showConfirmDialog(this, getApplicationContext()
					.getResources().getString(R.string.dialog_app_name),
					getApplicationContext().getResources().getString(
							R.string.really_remove_scheduler),
					getApplicationContext().getResources().getString(
							R.string.cancel),
					getApplicationContext().getResources().getString(R.string.ok),
					true, new VisitRemoveCallback(this));
		} else if (viewId == R.id.ltDay) {
			// The pickers start from the record's date, or from now if it has none. The listener
			// gets that date and the record to update.
			Record s = visit.loadRecord(databaseHelper);
			Date day = s.getDate() == null ? new Date() : s.getDate();
			PickerDialogs.showDatePicker(this, day, new VisitDateListener(this,
					day, s));
		} else if (viewId == R.id.ltTime) {
			Record s = visit.loadRecord(databaseHelper);
			Date date = s.getDate() == null ? new Date() : s.getDate();
			PickerDialogs.showTimePicker(this, date, new VisitTimeListener(
					this, date, s));
		} else if (viewId == R.id.ltCity) {
			this.focusAndShowKeyboard(city);
		} else if (viewId == R.id.ltPlace) {
			this.focusAndShowKeyboard(place);
		} else if (viewId == R.id.ltDone) {
			// A tap anywhere on the row flips the done toggle.
			markAsDone.setChecked(markAsDone.isChecked() ? false : true);
		} else if (viewId == R.id.ltNotes) {
			this.focusAndShowKeyboard(notes);
		}
	}

}
