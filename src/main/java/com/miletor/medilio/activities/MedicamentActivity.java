/*
 * Edits a medicament reminder: a person, notes, up to five name/amount pairs, and either a single
 * day and time or, for a new entry, a repeating schedule. start packs the medicament id, a
 * back-target screen and scheduler details into intent extras. onCreate reads them and either
 * builds a new Medicament with a templated Record and a daily Scheduler (id 0) or loads the stored
 * ones; bindViews then runs, followed by setupViews, which calls fillValues. Whether repetition is
 * null decides which rows show, what validateInput checks and whether save also stores a schedule.
 * The person and repetition pickers report back through onActivityResult with request codes 1 and
 * 2.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.RecurrenceType;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.measure.Validity;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.util.DateLimit;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.PickerDialogs;
import com.miletor.medilio.util.RepetitionHelper;
import com.miletor.medilio.util.RepetitionType;
import com.miletor.medilio.views.DialogHelper;
import com.miletor.medilio.views.TimeList;

import java.util.Date;
import java.util.List;

public class MedicamentActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	/**
	 * Set to this in setupViews. onClick passes it as the context for the picker dialogs.
	 */
	MedicamentActivity activity;

	private RelativeLayout personRow, dayRow, timeRow, startRow, endRow,
			repeatRow, scheduleTimeRow, addIconRow, markAsDoneRow, notesRow;

	private LinearLayout medicamentRow1, medicamentRow2, medicamentRow3,
			medicamentRow4, medicamentRow5;

	private TextView personText;
	TextView dayText, timeText, dateFromText, dateToText;

	private ToggleButton markAsDoneToggle;
	private TimeList scheduleTimes;
	private TextView repeatText;
	private EditText medicamentName1, amount1, medicamentName2, amount2,
			medicamentName3, amount3, medicamentName4, amount4,
			medicamentName5, amount5, notesField;
	private Button removeButton;
	/**
	 * Counts shown medicament rows, row 1 always among them, so a value of n means rows 1 to n
	 * are visible; save() and the add button rely on this.
	 */
	private int medicamentCount = 1;
	private ImageView addIcon;

	/**
	 * Screen code from the ACTION_ACTIVITY_BACK extra. goBack navigates there unless it equals
	 * Screen.Unknown's code, in which case the activity just finishes with a slide.
	 */
	private int sourceActionBack;

	/**
	 * Set only for a new entry in onCreate. setupViews, validateInput and save all treat null as
	 * editing an existing reminder.
	 */
	Scheduler repetition;
	Medicament medicament;
	/**
	 * Record behind the medicament, holding person, date, status and notes. save() stores it
	 * before the medicament.
	 */
	Record reminder;

	/**
	 * Looked up in onCreate by the existing record's id.
	 */
	Scheduler reminderRepetition;

	/**
	 * Start editing a medicament reminder
	 */
	public static void start(BaseActionBarActivity caller, int requestCode,
			Medicament medicament, int schedulerRepetitionId,
			Date scheduledDate) {
		// Screen.Unknown makes goBack finish rather than navigate to another screen.
		start(caller, requestCode, medicament, schedulerRepetitionId,
				scheduledDate, Screen.Unknown);
	}

	/**
	 * Start editing a medicament reminder
	 */
	public static void start(BaseActionBarActivity caller, int requestCode,
			Medicament medicament, int schedulerRepetitionId,
			Date scheduledDate, Screen actionBack) {
		Intent intent = new Intent(caller, MedicamentActivity.class);
		intent.putExtra("ACTION_ACTIVITY_BACK", actionBack.getCode());
		intent.putExtra("schedulerRepetitionId", schedulerRepetitionId);
		// The date travels as an ISO string with a zone. onCreate parses it back only when the
		// loaded record is still Templated.
		String scheduledDateString = DateUtils.formatIsoWithZone(scheduledDate);
		intent.putExtra("scheduledDate", scheduledDateString);
		// A null medicament sends id 0, which onCreate reads as a request to create a new
		// reminder.
		int id = 0;
		if (medicament != null)
			id = medicament.getId();
		intent.putExtra("source_id", id);
		caller.startActivityForResult(intent, requestCode);
		caller.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	/**
	 * Must run before any view field is used. onCreate calls it before the new/existing branch
	 * because the existing branch already shows removeButton.
	 */
	private void bindViews() {
		medicamentRow1 = (LinearLayout) findViewById(R.id.ltMedicament1);
		medicamentRow2 = (LinearLayout) findViewById(R.id.ltMedicament2);
		medicamentRow3 = (LinearLayout) findViewById(R.id.ltMedicament3);
		medicamentRow4 = (LinearLayout) findViewById(R.id.ltMedicament4);
		medicamentRow5 = (LinearLayout) findViewById(R.id.ltMedicament5);

		personRow = (RelativeLayout) findViewById(R.id.ltPerson);
		dayRow = (RelativeLayout) findViewById(R.id.ltDay);
		timeRow = (RelativeLayout) findViewById(R.id.ltTime);
		startRow = (RelativeLayout) findViewById(R.id.ltStart);
		endRow = (RelativeLayout) findViewById(R.id.ltEnd);
		repeatRow = (RelativeLayout) findViewById(R.id.ltRepeat);
		scheduleTimeRow = (RelativeLayout) findViewById(R.id.ltScheduleTime);
		addIconRow = (RelativeLayout) findViewById(R.id.ltAddIcon);
		markAsDoneRow = (RelativeLayout) findViewById(R.id.ltMarkAdDone);
		notesRow = (RelativeLayout) findViewById(R.id.ltNotes);

		personText = (TextView) findViewById(R.id.person);
		dayText = (TextView) findViewById(R.id.day);
		timeText = (TextView) findViewById(R.id.txtTime);
		dateFromText = (TextView) findViewById(R.id.dateFrom);
		dateToText = (TextView) findViewById(R.id.dateTo);
		repeatText = (TextView) findViewById(R.id.repeat);
		scheduleTimes = (TimeList) findViewById(R.id.scheduleTime);

		markAsDoneToggle = (ToggleButton) findViewById(R.id.markAsDone);

		removeButton = (Button) findViewById(R.id.btnRemove);

		medicamentName1 = (EditText) findViewById(R.id.medicament1Name);
		amount1 = (EditText) findViewById(R.id.amount1);
		medicamentName2 = (EditText) findViewById(R.id.medicament2Name);
		amount2 = (EditText) findViewById(R.id.amount2);
		medicamentName3 = (EditText) findViewById(R.id.medicament3Name);
		amount3 = (EditText) findViewById(R.id.amount3);
		medicamentName4 = (EditText) findViewById(R.id.medicament4Name);
		amount4 = (EditText) findViewById(R.id.amount4);
		medicamentName5 = (EditText) findViewById(R.id.medicament5Name);
		amount5 = (EditText) findViewById(R.id.amount5);
		notesField = (EditText) findViewById(R.id.notes);

		addIcon = (ImageView) findViewById(R.id.addIcon);
	}

	private void setupViews() {
		// A non-null repetition marks a new entry. New entries hide the day, time and mark-as-done
		// rows, and existing entries hide the start, end, repeat and schedule-time rows.
		boolean createNew = (repetition != null);

		activity = this;

		if (createNew) {
			findViewById(R.id.ltDay).setVisibility(View.GONE);
			findViewById(R.id.daySeparator).setVisibility(View.GONE);
			findViewById(R.id.ltTime).setVisibility(View.GONE);
			findViewById(R.id.timeSeparator).setVisibility(View.GONE);
			findViewById(R.id.ltMarkAdDone).setVisibility(View.GONE);
			findViewById(R.id.markAsDoneSeparator).setVisibility(View.GONE);

			dateFromText.setText(DateUtils.formatDate(activity,
					repetition.getDateFrom()));
			repeatText.setText(RepetitionHelper.getRepetitionLabel(getResources(),
					repetition));
		} else {
			findViewById(R.id.ltStart).setVisibility(View.GONE);
			findViewById(R.id.dateFromSeparator).setVisibility(View.GONE);
			findViewById(R.id.ltEnd).setVisibility(View.GONE);
			findViewById(R.id.dateToSeparator).setVisibility(View.GONE);
			findViewById(R.id.ltRepeat).setVisibility(View.GONE);
			findViewById(R.id.repeatSeparator).setVisibility(View.GONE);
			findViewById(R.id.ltScheduleTime).setVisibility(View.GONE);
			findViewById(R.id.scheduleTimeSeparator).setVisibility(View.GONE);

			// The record is fetched again from the medicament. Its date fills the day and time
			// rows, and a Done status pre-checks the toggle.
			reminder = medicament.getRecord(databaseHelper);
			Date when = reminder.getDate();

			dayText.setText(DateUtils.formatDate(this, when));
			timeText.setText(DateUtils.formatTime(this, when));

			markAsDoneToggle.setChecked(reminder.getRecordStatus() == PreparationState.Done);
		}

		medicamentCount = 1;

		addActionText(R.string.save).setOnClickListener(saveListener);

		personRow.setOnClickListener(this);
		dayRow.setOnClickListener(this);
		timeRow.setOnClickListener(this);
		startRow.setOnClickListener(this);
		endRow.setOnClickListener(this);
		repeatRow.setOnClickListener(this);
		scheduleTimeRow.setOnClickListener(this);
		addIconRow.setOnClickListener(this);
		markAsDoneRow.setOnClickListener(this);
		notesRow.setOnClickListener(this);
		medicamentRow1.setOnClickListener(this);
		medicamentRow2.setOnClickListener(this);
		medicamentRow3.setOnClickListener(this);
		medicamentRow4.setOnClickListener(this);
		medicamentRow5.setOnClickListener(this);
		removeButton.setOnClickListener(this);

		personText.setTypeface(FontLoader.getBoldFont(this));
		amount1.setTypeface(FontLoader.getBoldFont(this));
		amount2.setTypeface(FontLoader.getBoldFont(this));
		amount3.setTypeface(FontLoader.getBoldFont(this));
		amount4.setTypeface(FontLoader.getBoldFont(this));
		amount5.setTypeface(FontLoader.getBoldFont(this));
		removeButton.setTypeface(FontLoader.getBoldFont(this));

		fillValues();
	}

	private void fillValues() {
		// A reminder with no person shows an empty label.
		personText.setText(reminder.getPerson(databaseHelper) == null ? ""
				: reminder.getPerson(databaseHelper).getName());

		// Row 1 is always shown and counted; each further non-null name adds one, so two stored
		// medicaments leave the count at 2; rows are checked independently, so a gap such as name2
		// null with name3 set still counts both.
		medicamentCount = 1;

		if (medicament.getName1() != null) {
			medicamentRow1.setVisibility(View.VISIBLE);
			medicamentName1.setText(medicament.getName1());
			amount1.setText(medicament.getValue1());
		}
		if (medicament.getName2() != null) {
			medicamentRow2.setVisibility(View.VISIBLE);
			medicamentName2.setText(medicament.getName2());
			amount2.setText(medicament.getValue2());
			medicamentCount++;
		}
		if (medicament.getName3() != null) {
			medicamentRow3.setVisibility(View.VISIBLE);
			medicamentName3.setText(medicament.getName3());
			amount3.setText(medicament.getValue3());
			medicamentCount++;
		}
		if (medicament.getName4() != null) {
			medicamentRow4.setVisibility(View.VISIBLE);
			medicamentName4.setText(medicament.getName4());
			amount4.setText(medicament.getValue4());
			medicamentCount++;
		}
		if (medicament.getName5() != null) {
			medicamentRow5.setVisibility(View.VISIBLE);
			medicamentName5.setText(medicament.getName5());
			amount5.setText(medicament.getValue5());
			medicamentCount++;
		}

		notesField.setText(reminder.getNotes());
	}

	/**
	 * Returns false after showing a dialog when the person id is 0, or, for a new entry, when no
	 * schedule time was added. Existing reminders skip the time check.
	 */
	private boolean validateInput() {
		// A person is required, and a new repetition needs at least one time
		boolean result = false;
		if (reminder.getPersonId() == 0) {
			Resources resources = getResources();
			DialogHelper.showSimpleConfirmDialog(this, resources
					.getString(R.string.dialog_app_name), resources
					.getString(R.string.missing_person), false,
					new MedicamentNoPersonListener(this));
			return result;
		} 

		if (repetition == null) {
			result = true;
			return result;
		}
		
		if(scheduleTimes.getTimes().size() == 0)
		{
			Resources resources = getResources();
			DialogHelper.showSimpleConfirmDialog(this, resources
					.getString(R.string.dialog_app_name), resources
					.getString(R.string.missing_times), false,
					new MedicamentNoTimesListener(this));
			return result;
		}
		
		result = true;
		return result;
	}

	/**
	 * Created together with the activity and attached to the Save action text in setupViews.
	 */
	private final View.OnClickListener saveListener = new MedicamentSaveClickListener(this);

	/**
	 * Stores data in a fixed order: the record, then the medicament pointing at it, then for a new
	 * entry the scheduler and each generated repetition. Returns false only when validation fails.
	 */
	final boolean save() {
		boolean inputOk = validateInput();
		if (inputOk == false)
			return false;

		// A Templated record keeps that status, so a new entry ignores the hidden toggle. Other
		// records become Done or Prepared according to the toggle.
		if (reminder.getRecordStatus() != PreparationState.Templated)
			reminder.setRecordStatus(markAsDoneToggle.isChecked() ? PreparationState.Done
					: PreparationState.Prepared);

		if (reminder.getRecordStatus() == PreparationState.Done
				&& reminder.getDate() == null) {
			// Marking as done but no date yet, set date now
			Date when = new Date();
			reminder.setDate(when);
		}

		reminder.setNotes(notesField.getText().toString());
		databaseHelper.getRecordDao().save(reminder);

		medicament.setRecord(reminder);
		medicament.setName1(medicamentName1.getText().toString());
		medicament.setValue1(amount1.getText().toString());
		// Only rows counted by medicamentCount are copied. For example, with a count of 2, slots 3
		// to 5 keep whatever the medicament already held.
		if (medicamentCount > 1) {
			medicament.setName2(medicamentName2.getText().toString());
			medicament.setValue2(amount2.getText().toString());
		}
		if (medicamentCount > 2) {
			medicament.setName3(medicamentName3.getText().toString());
			medicament.setValue3(amount3.getText().toString());
		}
		if (medicamentCount > 3) {
			medicament.setName4(medicamentName4.getText().toString());
			medicament.setValue4(amount4.getText().toString());
		}
		if (medicamentCount > 4) {
			medicament.setName5(medicamentName5.getText().toString());
			medicament.setValue5(amount5.getText().toString());
		}

		databaseHelper.getMedicamentDao().saveMedicament(medicament);
		// An existing reminder has no schedule to store, so saving ends after the medicament.
		if (repetition == null)
			// We're done
			return true;

		// Store the reminder repetition
		repetition.setTemplateId(reminder.getId());
		repetition.setSchedulerStatus(Validity.Active);
		databaseHelper.getSchedulerDao().save(repetition);

		// Dates are generated from the chosen times after the scheduler is saved. Each generated
		// repetition is pointed back at the scheduler before it is stored.
		RepetitionHelper.setRepetitionDates(repetition, scheduleTimes.getTimes());
		for (SchedulerRepetition schedulerRepetition : (List<SchedulerRepetition>) repetition.getRepetitions()) {
			schedulerRepetition.setScheduler(repetition);
			databaseHelper.getSchedulerRepetitionDao().save(schedulerRepetition);
		}

		return true;
	}

	private void pickPerson() {
		PersonsPickerActivity.startPicker(this, 1);
	}

	final void goBack() {
		if (sourceActionBack != Screen.Unknown.getCode()) {
			navigateTo(sourceActionBack);
		} else {
			finish();

			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	@Override
	protected void finishWithTransition() {
		goBack();
	}

	public void onActionBarEvent(View v) {
		if (v.getId() == R.id.back) {
			finishWithTransition();
		}
	}

	/**
	 * Only RESULT_OK results change the form. Request code 2 comes from the repetition picker and
	 * 1 from the person picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Update the UI
			Bundle extras = data.getExtras();
			Date when;
			// The picked value becomes a RepetitionType applied to repetition from now, and the
			// label is refreshed. Only the repeat row starts this picker, and that row is shown
			// only for new entries, where repetition is set.
			if (requestCode == 2) {
				RepetitionType type = RepetitionType.fromValue(extras
						.getInt("RESULT"));
				when = new Date();
				RepetitionHelper.applyRepetitionType(repetition, type, when);
				repeatText.setText(RepetitionHelper.getRepetitionLabel(getResources(),
						repetition));
			} else if (requestCode == 1) {
				// The person id returns under RESULT and is set on the reminder, which
				// validateInput later checks.
				Person p = databaseHelper.getPersonDao().findById(extras.getInt("RESULT"));
				reminder.setPerson(p);
				personText.setText(p.getName());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarLayout(R.layout.actionbar_white);
		lockOrientation(false);
		
		setContentView(R.layout.activity_medicament);
		applyTypeface(findViewById(R.id.root));
		Intent i = getIntent();
		int sourceId = i.getIntExtra("source_id", 0);
		sourceActionBack = i.getIntExtra("ACTION_ACTIVITY_BACK",
				Screen.Unknown.getCode());
		// One timestamp serves as the new schedule's start, the new record's date and the reset
		// date of an existing record.
		Date today = new Date();

		bindViews();

		if (sourceId == 0) {
			setTitle(R.string.title_activity_medicament_reminder);

			// This is a new entry, create a default reminder repetition
			repetition = new Scheduler(RecurrenceType.Daily);
			repetition.setDateFrom(today);
			repetition.setSchedulerStatus(Validity.Active);
			RepetitionHelper.applyRepetitionType(repetition, RepetitionType.EveryDay,
					new Date());

			medicament = new Medicament();
			reminder = medicament.getRecord(databaseHelper);
			reminder.setRecordType(RecordType.Medicament);
			// Templated keeps save from applying the mark-as-done toggle. Presetting the session's
			// person lets validation pass without opening the picker.
			reminder.setRecordStatus(PreparationState.Templated);
			reminder.setDate(today);
			reminder.setPersonId(sessionManager.getCurrentPersonId());
		} else {
			setTitle(R.string.title_activity_medicament);

			// This is an existing reminder, we'll get the repetition too
			medicament = databaseHelper.getMedicamentDao().getMedicament(sourceId);
			reminder = medicament.getRecord(databaseHelper);
			int reminderId = reminder.getId();
			reminderRepetition = databaseHelper
					.getSchedulerDao().getByRecordId(reminderId);

			// It might be from the scheduler, we'll then have more data
			if (reminder.getRecordStatus() == PreparationState.Templated) {
				int schedulerRepetitionId = i.getIntExtra(
						"schedulerRepetitionId", 0);
				String dateStr = i.getStringExtra("scheduledDate");
				Date scheduledDate = DateUtils.parseIsoWithZone(dateStr);

				// Add the additional parts to the reminder
				reminder.setScheduledDate(scheduledDate);
				reminder.setSchedulerRepetitionId(schedulerRepetitionId);

				// And attach it to the medicament
				medicament.setRecord(reminder);
			}

			// Existing entries can be removed
			removeButton.setVisibility(View.VISIBLE);

			// The date is reset to now, so the day and time rows start from the current moment.
			// originalId keeps the loaded record's id.
			reminder.setDate(today);
			reminder.setOriginalId(reminderId);
		}

		setupViews();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Date when;

		if (id == R.id.ltPerson)
			pickPerson();
		else if (id == R.id.ltDay) {
			// The date and time pickers open at the record's current date, which is also passed to
			// their listeners.
			reminder = medicament.getRecord(databaseHelper);
			when = reminder.getDate();
			PickerDialogs.showDatePicker(activity, when, new MedicamentReminderDayListener(this, when));
		} else if (id == R.id.ltTime) {
			reminder = medicament.getRecord(databaseHelper);
			when = reminder.getDate();
			PickerDialogs.showTimePicker(activity, when, new MedicamentReminderTimeListener(this, when));
		} else if (id == R.id.btnRemove) {
			Resources resources = getResources();
			DialogHelper.showSimpleConfirmDialog(this, resources
					.getString(R.string.dialog_app_name), resources
					.getString(R.string.really_remove), false,
					new MedicamentRemoveConfirmListener(this));
		} else if (id == R.id.ltStart) {
			when = repetition.getDateFrom();
			if (when == null)
				when = new Date();
			// The start picker is limited against the end date with HAS_ENDED and falls back to
			// now when no date is set. The end picker below mirrors this against the start date.
			PickerDialogs.showDatePickerLimited(activity, when,
					repetition.getDateTo(), DateLimit.HAS_ENDED,
					new MedicamentStartDateListener(this));
		} else if (id == R.id.ltEnd) {
			when = repetition.getDateTo();
			if (when == null)
				when = new Date();
			PickerDialogs.showDatePickerLimited(activity, when,
					repetition.getDateFrom(), DateLimit.HAS_STARTED,
					new MedicamentEndDateListener(this));
		} else if (id == R.id.ltRepeat) {
			when = new Date();
			RepetitionType repetitionType = RepetitionHelper
					.getRepetitionType(repetition);
			// Request code 2 matches the branch in onActivityResult. The current type's value
			// preselects the choice.
			PickerActivity.startPicker(this, 2,
					RepetitionHelper.getRepetitionLabels(activity.getResources(), when),
					repetitionType.getValue());
		} else if (id == R.id.ltScheduleTime) {
			scheduleTimes.addTime();
		} else if (id == R.id.ltMarkAdDone) {
			markAsDoneToggle.setChecked(!markAsDoneToggle.isChecked());
		} else if (id == R.id.ltNotes) {
			focusAndShowKeyboard(notesField);
		} else if (id == R.id.ltMedicament1) {
			String medicament = medicamentName1.getText().toString();
			medicament = medicament.trim();
			// A tap on a medicament row focuses the name while it is blank after trimming,
			// otherwise the amount.
			focusAndShowKeyboard(medicament.isEmpty() ? medicamentName1 : amount1);
		} else if (id == R.id.ltMedicament2) {
			String medicament = medicamentName2.getText().toString();
			medicament = medicament.trim();
			focusAndShowKeyboard(medicament.isEmpty() ? medicamentName2 : amount2);
		} else if (id == R.id.ltMedicament3) {
			String medicament = medicamentName3.getText().toString();
			medicament = medicament.trim();
			focusAndShowKeyboard(medicament.isEmpty() ? medicamentName3 : amount3);
		} else if (id == R.id.ltMedicament4) {
			String medicament = medicamentName4.getText().toString();
			medicament = medicament.trim();
			focusAndShowKeyboard(medicament.isEmpty() ? medicamentName4 : amount4);
		} else if (id == R.id.ltMedicament5) {
			String medicament = medicamentName5.getText().toString();
			medicament = medicament.trim();
			focusAndShowKeyboard(medicament.isEmpty() ? medicamentName5 : amount5);
		} else if (id == R.id.ltAddIcon) {
			// Reveals the row after the last visible one. For example, a count of 2 shows row 3
			// and becomes 3; showing row 5 also hides the add icon.
			switch (medicamentCount) {
			case 1:
				medicamentRow2.setVisibility(View.VISIBLE);
				break;
			case 2:
				medicamentRow3.setVisibility(View.VISIBLE);
				break;
			case 3:
				medicamentRow4.setVisibility(View.VISIBLE);
				break;
			case 4:
				medicamentRow5.setVisibility(View.VISIBLE);
				addIcon.setVisibility(View.GONE);
				break;
			}
			medicamentCount++;
		}
	}
}
