/*
 * Lets a user create or edit one tracker entry. An entry is a Tracker with up to five float
 * values, plus its Record with date, person, status and notes. onCreate reads the extras written
 * by start, then builds a new Tracker or loads an existing one; a templated record is turned into
 * a fresh dated copy. It then binds views and listeners, picks the row layout for the measure type
 * and fills the shared rows. Each of five value rows is driven by a UnitType field: None keeps a
 * row out of the empty-field check, and any other type makes it required and sets how its text is
 * converted. Pickers report back through onActivityResult under request codes 1, 2 and 3, and
 * saveRecord validates, converts and stores the record before the tracker.
 */
package com.miletor.medilio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.miletor.common.log.Logger;
import com.miletor.time.DateUtils;
import com.miletor.medilio.R;
import com.miletor.medilio.measure.DayPeriod;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.Screen;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.PhysicalActivity;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.util.BmiUtils;
import com.miletor.medilio.util.FontLoader;
import com.miletor.medilio.util.MeasurementUtils;
import com.miletor.medilio.util.NumberParser;
import com.miletor.medilio.util.PickerDialogs;
import com.miletor.medilio.util.RecordUtils;
import com.miletor.medilio.views.DialogHelper;

import java.util.Date;

/**
 * The activity is its own OnClickListener, so a single onClick handles every row and button tap by
 * looking at the view id.
 */
public class TrackerActivity extends BaseActionBarActivity implements View.OnClickListener
{
    /**
     * Stays 0 unless an edited record was templated. In that case it is read from the launch
     * extras and copied onto the new record, and a non-zero value shows the remove-scheduler
     * button.
     */
    int schedulerRepetitionId = 0;
    /**
     * The entry being edited. The code sets fields on the Record that loadRecord returns and reads
     * them back through later loadRecord calls, including in saveRecord.
     */
    Tracker tracker;
    /**
     * Chooses the row layout and the Sleep and Activity special cases. For a new entry, Height and
     * Weight are replaced by BMI.
     */
    private MeasureType trackerType;
    /**
     * Screen code to return to when leaving. The code of Screen.Unknown means that leaving just
     * finishes this activity.
     */
    private int actionBack;
    private RelativeLayout personLayout;
    private RelativeLayout dayLayout;
    private RelativeLayout timeLayout;
    private RelativeLayout value1Controls;
    private RelativeLayout value2Controls;
    private RelativeLayout value3Controls;
    private RelativeLayout value4Controls;
    private RelativeLayout value5Controls;
    private RelativeLayout dayPeriodLayout;
    private RelativeLayout doneRowLayout;
    private RelativeLayout notesLayout;
    TextView dayText;
    TextView timeText;
    private TextView dayPeriodText;
    private ToggleButton markAsDoneToggle;
    private TextView personText;
    private EditText notesInput;
    private Button removeRecordButton;
    private Button removeSchedulerButton;
    private EditText valueInput1;
    private EditText valueInput2;
    private EditText valueInput3;
    private EditText valueInput4;
    private EditText valueInput5;
    TextView value1Unit;
    TextView value2Unit;
    private TextView value3Unit;
    private TextView value4Unit;
    private TextView value5Unit;
    private TextView value1Label;
    private TextView value2Label;
    private TextView value3Label;
    private TextView value4Label;
    private TextView value5Label;
    private View value1Separator;
    private View value2Separator;
    private View value3Separator;
    private View value4Separator;
    private View value5Separator;
    /**
     * Per-row unit types. A row whose type is None is skipped by hasEmptyRequiredField. The
     * showOneValue, showTwoValues and showThreeValues helpers reset the rows they hide back to
     * None.
     */
    private UnitType value1Measure = UnitType.None;
    private UnitType value2Measure = UnitType.None;
    private UnitType value3Measure = UnitType.None;
    private UnitType value4Measure = UnitType.None;
    private UnitType value5Measure = UnitType.None;
    /**
     * Activity used for the burned-energy estimate. When editing it is restored from value1 in
     * onCreate, and it is replaced by the activity picker result. While it is null,
     * updateCalculatedValue does nothing.
     */
    private PhysicalActivity selectedActivity;
    /**
     * Each watcher is created once with this activity. The Activity and BMI field builders attach
     * them to their inputs.
     */
    private TextWatcher activityTextWatcher = new TrackerActivityTextWatcher(this);
    private TextWatcher bmiTextWatcher = new TrackerBmiTextWatcher(this);
    /**
     * Attached to the Save action in the action bar by bindListeners.
     */
    private final View.OnClickListener saveClickListener = new TrackerSaveClickListener(this);

    /**
     * Row 1 takes height and row 2 weight, both prefilled from the tracker's stored values in the
     * user's display units with one decimal. Row 3 shows the computed BMI, and its unit label
     * later holds the evaluation text.
     */
    private void showBmiFields()
    {
        value1Measure = UnitType.Height_cm;
        value1Label.setText(R.string.dimension_bmi_height);
        valueInput1.setText(value1Measure.formatMeasurement("%.1f", sessionManager, tracker, 1));
        valueInput1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Both editable inputs get the same BMI watcher; the computed row 3 gets none.
        valueInput1.addTextChangedListener(bmiTextWatcher);
        value1Unit.setText(value1Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        value2Measure = UnitType.Weight_kg;
        value2Label.setText(R.string.dimension_bmi_weight);
        valueInput2.setText(value2Measure.formatMeasurement("%.1f", sessionManager, tracker, 2));
        valueInput2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valueInput2.addTextChangedListener(bmiTextWatcher);
        value2Unit.setText(value2Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        // Row 3 is set to None so a blank or disabled BMI field never blocks saving in
        // hasEmptyRequiredField.
        value3Measure = UnitType.None;
        value3Label.setText(R.string.dimension_bmi_bmi);
        // Disabling row 3 keeps the computed BMI from being edited by hand.
        valueInput3.setEnabled(false);
        value3Unit.setText(value3Measure.getUnitFor(sessionManager,MeasureType.Unknown));
        // showTwoValues keeps rows 1–3 visible and resets rows 4 and 5 to None.
        showTwoValues();
        // Computes the BMI once from the prefilled values, so the evaluation is visible before any
        // edit.
        updateBmi();
    }

    /**
     * Reads height and weight from rows 1 and 2, converts them to SI through Height_cm and
     * Weight_kg, computes the BMI and writes it with one decimal into row 3, then updates the
     * evaluation label.
     */
    final void updateBmi()
    {
        // A blank or unparsable field leaves its value at 0, because each parse failure is caught
        // and only printed.
        float height = 0;
        float weight = 0;

        try
        {
            // A comma is replaced with a dot so input such as 175,5 parses as 175.5.
            height = UnitType.Height_cm.toSiValue(sessionManager,Float.parseFloat(valueInput1.getText().toString().replace(",", ".")), MeasureType.BMI);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }

        try
        {
            weight = UnitType.Weight_kg.toSiValue(sessionManager,Float.parseFloat(valueInput2.getText().toString().replace(",", ".")), MeasureType.BMI);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }

        // When height or weight is 0, the result depends on computeBmi. showBmiEvaluation turns
        // NaN or anything below 1 into an empty label.
        float bmi = BmiUtils.computeBmi(weight, height);

        valueInput3.setText(NumberParser.formatFloat(bmi, 1));
        showBmiEvaluation(bmi);
    }

    /**
     * A single concentration row with one decimal. showOneValue resets rows 2–5 to None, so only
     * row 1 is required.
     */
    private void showGlucoseFields()
    {
        value1Measure = UnitType.Concentration_molar;
        value1Label.setText(R.string.dimension_glucose_sugar);
        valueInput1.setText(value1Measure.formatMeasurement("%.1f", sessionManager, tracker, 1));
        valueInput1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value1Unit.setText(value1Measure.getUnitFor(sessionManager,tracker.getTrackerType()));
        showOneValue();
    }

    /**
     * Systolic, diastolic and pulse accept whole numbers only (no decimal flag) and are formatted
     * with %.0f. A reading such as 120/80 with a pulse of 72 therefore shows without decimals.
     */
    private void showBloodPressureFields()
    {
        value1Measure = UnitType.Pressure_mmHg;
        value1Label.setText(R.string.dimension_blood_pressure_systolic);
        valueInput1.setText(value1Measure.formatMeasurement("%.0f", sessionManager, tracker, 1));
        valueInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
        value1Unit.setText(value1Measure.getUnitFor(sessionManager,tracker.getTrackerType()));
        value2Measure = UnitType.Pressure_mmHg;
        value2Label.setText(R.string.dimension_blood_pressure_diastolic);
        valueInput2.setText(value2Measure.formatMeasurement("%.0f", sessionManager, tracker, 2));
        valueInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
        value2Unit.setText(value2Measure.getUnitFor(sessionManager,tracker.getTrackerType()));
        value3Measure = UnitType.Pulse_bpm;
        value3Label.setText(R.string.dimension_blood_pressure_pulse);
        valueInput3.setText(value3Measure.formatMeasurement("%.0f", sessionManager, tracker, 3));
        valueInput3.setInputType(InputType.TYPE_CLASS_NUMBER);
        value3Unit.setText(value3Measure.getUnitFor(sessionManager,tracker.getTrackerType()));
        // Rows 1–3 stay visible, and rows 4 and 5 are reset to None.
        showTwoValues();
    }

    /**
     * If a return screen was passed at launch, this navigates to it. Otherwise it finishes with
     * the slide-right animation, which mirrors the slide-left animation used by start.
     */
    final void navigateBack()
    {
        if (actionBack != Screen.Unknown.getCode())
        {
            navigateTo(actionBack);
        }
        else
        {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Both the record and a person resolved for it must exist, or saveRecord refuses to write
     * anything.
     */
    private boolean hasValidRecord()
    {
        Record record = tracker.loadRecord(databaseHelper);
        return record != null && record.getPerson(databaseHelper) != null;
    }

    /**
     * A row counts only when its UnitType is not None, and text made only of whitespace counts as
     * empty. Sleep is exempt because its values sit in the unit labels while the inputs are
     * hidden.
     */
    private boolean hasEmptyRequiredField()
    {
        if (trackerType == MeasureType.Sleep)
        {
            return false;
        }
        else
        {
            return (value1Measure != UnitType.None && TextUtils.isEmpty(valueInput1.getText().toString().trim())) ||
                    (value2Measure != UnitType.None && TextUtils.isEmpty(valueInput2.getText().toString().trim())) ||
                    (value3Measure != UnitType.None && TextUtils.isEmpty(valueInput3.getText().toString().trim())) ||
                    (value4Measure != UnitType.None && TextUtils.isEmpty(valueInput4.getText().toString().trim())) ||
                    (value5Measure != UnitType.None && TextUtils.isEmpty(valueInput5.getText().toString().trim()));
        }
    }

    /**
     * Checks each row with MeasurementUtils.isInvalidInput and its unit type. Sleep is skipped for
     * the same reason as in the empty-field check.
     */
    private boolean hasInvalidValue()
    {
        if (trackerType == MeasureType.Sleep)
        {
            return false;
        }
        else
        {
            return MeasurementUtils.isInvalidInput(valueInput1, value1Measure) ||
                    MeasurementUtils.isInvalidInput(valueInput2, value2Measure) ||
                    MeasurementUtils.isInvalidInput(valueInput3, value3Measure) ||
                    MeasurementUtils.isInvalidInput(valueInput4, value4Measure) ||
                    MeasurementUtils.isInvalidInput(valueInput5, value5Measure);
        }
    }

    /**
     * Runs three checks in order: empty field, invalid value, and record with a person. A failed
     * check shows a dialog and returns false. Only when all pass does it convert the five rows and
     * write the record, then the tracker.
     */
    final boolean saveRecord()
    {
        if (hasEmptyRequiredField())
        {
            DialogHelper.showSimpleConfirmDialog(this, getApplicationContext().getResources().getString(R.string.dialog_app_name), getApplicationContext().getResources().getString(R.string.value_empty), false, new TrackerEmptyValueCallback(this));
            return false;
        }
        else if (hasInvalidValue())
        {
            DialogHelper.showSimpleConfirmDialog(this, getApplicationContext().getResources().getString(R.string.dialog_app_name), getApplicationContext().getResources().getString(R.string.value_negative), false, new TrackerNegativeValueCallback(this));
            return false;
        }
        else if (!hasValidRecord())
        {
            DialogHelper.showSimpleConfirmDialog(this, getApplicationContext().getResources().getString(R.string.dialog_app_name), "error checking data", false, new TrackerRecordErrorCallback(this));
            return false;
        }
        else
        {
            // Each value defaults to 0 and keeps 0 if its conversion throws. A bad row is
            // therefore stored as 0 rather than stopping the save.
            float value1 = 0;
            float value2 = 0;
            float value3 = 0;
            float value4 = 0;
            float value5 = 0;
            Record record = tracker.loadRecord(databaseHelper);

            try
            {
                // Time rows are stored as minutes of the day. For Sleep the text comes from the
                // unit label, because the input is hidden.
                if (value1Measure == UnitType.Time)
                {
                    value1 = DateUtils.minutesOfDay(DateUtils.parseTime(this, trackerType == MeasureType.Sleep ? value1Unit.getText().toString() : valueInput1.getText().toString()));
                }
                else
                {
                    // Other types are parsed with NumberParser and converted to SI by the row's
                    // UnitType for this tracker's type.
                    value1 = value1Measure.toSiValue(sessionManager,NumberParser.parseFloatValue((trackerType == MeasureType.Sleep ? value1Unit.getText().toString() : valueInput1.getText().toString())), tracker.getTrackerType());
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            try
            {
                if (value2Measure == UnitType.Time)
                {
                    value2 = DateUtils.minutesOfDay(DateUtils.parseTime(this, trackerType == MeasureType.Sleep ? value2Unit.getText().toString() : valueInput2.getText().toString()));
                }
                else
                {
                    value2 = value2Measure.toSiValue(sessionManager,NumberParser.parseFloatValue((trackerType == MeasureType.Sleep ? value2Unit.getText().toString() : valueInput2.getText().toString())), tracker.getTrackerType());
                }
            }
            catch (Throwable ignore)
            {
            }

            try
            {
                // For Sleep, row 3 is the duration label written by DateUtils.formatMinutes, and
                // it is parsed back into minutes here.
                if (value3Measure == UnitType.Duration_min)
                {
                    value3 = DateUtils.parseTimeToMinutes(trackerType == MeasureType.Sleep ? value3Unit.getText().toString() : valueInput3.getText().toString());
                }
                else
                {
                    value3 = value3Measure.toSiValue(sessionManager,NumberParser.parseFloatValue((trackerType == MeasureType.Sleep ? value3Unit.getText().toString() : valueInput3.getText().toString())), tracker.getTrackerType());
                }
            }
            catch (Throwable ignore)
            {
            }

            try
            {
                // Rows 4 and 5 are always read from their inputs, since no type moves them into a
                // label. A None row goes through toSiValue like the others.
                value4 = value4Measure.toSiValue(sessionManager,NumberParser.parseEditable(valueInput4.getText()), tracker.getTrackerType());
            }
            catch (Throwable ignore)
            {
            }

            try
            {
                value5 = value5Measure.toSiValue(sessionManager,NumberParser.parseEditable(valueInput5.getText()), tracker.getTrackerType());
            }
            catch (Throwable ignore)
            {
            }

            // The toggle decides the stored status: checked saves as Done, unchecked as Prepared.
            record.setRecordStatus(markAsDoneToggle.isChecked() ? PreparationState.Done : PreparationState.Prepared);

            // A record marked Done without a date is stamped with the current time.
            if (record.getRecordStatus() == PreparationState.Done && record.getDate() == null)
            {
                record.setDate(new Date());
            }

            // The notes and the five values are put on the objects before either is saved.
            record.setNotes(notesInput.getText().toString());
            tracker.setValue1(value1);
            tracker.setValue2(value2);
            tracker.setValue3(value3);
            tracker.setValue4(value4);
            tracker.setValue5(value5);

            // The record is saved first because the tracker stores its id. If this save fails, the
            // tracker is not written and false is returned.
            if (!databaseHelper.getRecordDao().save(record))
            {
                return false;
            }
            else
            {
                // A newly created record has its id only after saving, so the id is copied onto
                // the tracker here, just before the tracker is saved.
                tracker.setRecordId(record.getId());
                return databaseHelper.getTrackerDao().save(tracker);
            }
        }
    }

    private void openPersonPicker()
    {
        // Request code 1 brings the chosen person back through onActivityResult.
        PersonsPickerActivity.startPicker(this, 1);
    }

    /**
     * Maps the BMI to a label and colour shown in brackets in row 3's unit text. The bands are:
     * below 16.5 severely underweight (red), below 18.5 underweight (orange), below 25 good
     * (green), below 30.1 overweight (orange), below 100 obesity (red). For example, 24.9 is good,
     * 30.05 is overweight and 30.1 is obesity.
     */
    private void showBmiEvaluation(float bmi)
    {
        String bmiEvaluation;
        int bmiColor;

        // NaN, values below 1 and values of 100 or more all end in an empty label in green, which
        // clears the unit text.
        if (!Float.isNaN(bmi) && !(bmi < 1))
        {
            if (bmi < 16.5)
            {
                bmiEvaluation = getResources().getString(R.string.eval_bmi_severely_underweight);
                bmiColor = getResources().getColor(R.color.bmi_red);
            }
            else if (bmi < 18.5)
            {
                bmiEvaluation = getResources().getString(R.string.eval_bmi_underweight);
                bmiColor = getResources().getColor(R.color.bmi_orange);
            }
            else if (bmi < 25)
            {
                bmiEvaluation = getResources().getString(R.string.eval_bmi_good);
                bmiColor = getResources().getColor(R.color.bmi_green);
            }
            else if (bmi < 30.1)
            {
                bmiEvaluation = getResources().getString(R.string.eval_bmi_overweight);
                bmiColor = getResources().getColor(R.color.bmi_orange);
            }
            else if (bmi < 100)
            {
                bmiEvaluation = getResources().getString(R.string.eval_bmi_obesity);
                bmiColor = getResources().getColor(R.color.bmi_red);
            }
            else
            {
                bmiColor = getResources().getColor(R.color.bmi_green);
                bmiEvaluation = "";
            }
        }
        else
        {
            bmiColor = getResources().getColor(R.color.bmi_green);
            bmiEvaluation = "";
        }

        // An empty evaluation clears the label instead of showing empty brackets.
        if (TextUtils.isEmpty(bmiEvaluation))
        {
            value3Unit.setText("");
        }
        else
        {
            value3Unit.setText("(" + bmiEvaluation + ")");
        }

        value3Unit.setTextColor(bmiColor);
    }

    /**
     * Launches with Screen.Unknown as the return screen, so navigateBack simply finishes.
     */
    public static void start(BaseActionBarActivity currentActivity, int returnCode, int schedulerRepetitionId, Date scheduledDate, Tracker tracker)
    {
        start(currentActivity, returnCode, schedulerRepetitionId, scheduledDate, tracker, Screen.Unknown);
    }

    /**
     * Packs every launch parameter into extras that onCreate reads back. The result returns to
     * currentActivity under returnCode.
     */
    public static void start(BaseActionBarActivity currentActivity, int returnCode, int schedulerRepetitionId, Date scheduledDate, Tracker tracker, Screen actionBack)
    {
        Intent intent = new Intent(currentActivity, TrackerActivity.class);
        intent.putExtra("ACTION_ACTIVITY_BACK", actionBack.getCode());
        intent.putExtra("trackerId", tracker.getId());
        intent.putExtra("schedulerRepetitionId", schedulerRepetitionId);
        // A null scheduledDate makes dateId the current time, and that becomes the new record's
        // date.
        intent.putExtra("dateId", scheduledDate == null ? new Date().getTime() : scheduledDate.getTime());
        // Only used when an edited record is templated; it becomes that copy's scheduled date.
        intent.putExtra("scheduledDate", DateUtils.formatIsoWithZone(scheduledDate));
        // The type is sent by its value and read only when trackerId is 0, because an existing
        // tracker supplies its own type.
        intent.putExtra("trackerType", tracker.getTrackerType().getValue());
        currentActivity.startActivityForResult(intent, returnCode);
        currentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Must run after setContentView and before any other setup, since bindListeners, every field
     * builder and fillFields write to these views.
     */
    private void bindViews()
    {
        dayText = findViewById(R.id.day);
        timeText = findViewById(R.id.txtTime);
        dayPeriodText = findViewById(R.id.dayPeriod);
        markAsDoneToggle = findViewById(R.id.markAsDone);
        personText = findViewById(R.id.person);
        notesInput = findViewById(R.id.notes);
        valueInput1 = findViewById(R.id.value1);
        valueInput2 = findViewById(R.id.value2);
        valueInput3 = findViewById(R.id.value3);
        valueInput4 = findViewById(R.id.value4);
        valueInput5 = findViewById(R.id.value5);
        value1Unit = findViewById(R.id.value1Unit);
        value2Unit = findViewById(R.id.value2Unit);
        value3Unit = findViewById(R.id.value3Unit);
        value4Unit = findViewById(R.id.value4Unit);
        value5Unit = findViewById(R.id.value5Unit);
        value1Label = findViewById(R.id.value1Label);
        value2Label = findViewById(R.id.value2Label);
        value3Label = findViewById(R.id.value3Label);
        value4Label = findViewById(R.id.value4Label);
        value5Label = findViewById(R.id.value5Label);
        value1Separator = findViewById(R.id.value1separator);
        value2Separator = findViewById(R.id.value2separator);
        value3Separator = findViewById(R.id.value3separator);
        value4Separator = findViewById(R.id.value4separator);
        value5Separator = findViewById(R.id.value5separator);
        removeRecordButton = findViewById(R.id.removeRecord);
        removeSchedulerButton = findViewById(R.id.removeScheduler);
        personLayout = findViewById(R.id.ltPerson);
        dayLayout = findViewById(R.id.ltDay);
        timeLayout = findViewById(R.id.ltTime);
        value1Controls = findViewById(R.id.value1controls);
        value2Controls = findViewById(R.id.value2controls);
        value3Controls = findViewById(R.id.value3controls);
        value4Controls = findViewById(R.id.value4controls);
        value5Controls = findViewById(R.id.value5controls);
        dayPeriodLayout = findViewById(R.id.ltDayPeriod);
        doneRowLayout = findViewById(R.id.doneRow);
        notesLayout = findViewById(R.id.ltNotes);
    }

    /**
     * The remove-record button is shown only for a tracker that is not new, and remove-scheduler
     * only when schedulerRepetitionId is non-zero.
     */
    private void bindListeners()
    {
        // Every row layout and both remove buttons use this activity's onClick, while the
        // action-bar Save item uses saveClickListener.
        Typeface boldFont = FontLoader.getBoldFont(this);
        View addActionText = this.addActionText(R.string.save);
        addActionText.setOnClickListener(saveClickListener);
        value1Label.setTypeface(boldFont);
        value2Label.setTypeface(boldFont);
        value3Label.setTypeface(boldFont);
        value4Label.setTypeface(boldFont);
        value5Label.setTypeface(boldFont);
        personText.setTypeface(FontLoader.getBoldFont(this));
        removeRecordButton.setVisibility(tracker.isNew() ? View.GONE : View.VISIBLE);
        removeRecordButton.setTypeface(FontLoader.getBoldFont(this));
        removeSchedulerButton.setVisibility(schedulerRepetitionId == 0 ? View.GONE : View.VISIBLE);
        removeSchedulerButton.setTypeface(FontLoader.getBoldFont(this));
        personLayout.setOnClickListener(this);
        dayLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        value1Controls.setOnClickListener(this);
        value2Controls.setOnClickListener(this);
        value3Controls.setOnClickListener(this);
        value4Controls.setOnClickListener(this);
        value5Controls.setOnClickListener(this);
        dayPeriodLayout.setOnClickListener(this);
        doneRowLayout.setOnClickListener(this);
        notesLayout.setOnClickListener(this);
        removeRecordButton.setOnClickListener(this);
        removeSchedulerButton.setOnClickListener(this);
    }

    /**
     * Height, Weight and BMI share the BMI layout, and HeartRate reuses the blood-pressure layout.
     * A type with no case here, such as Unknown, leaves the rows as laid out and all row types at
     * None.
     */
    private void showFieldsForType()
    {
        switch (trackerType)
        {
            case BloodPressure:
                showBloodPressureFields();
                break;
            case Height:
            case Weight:
            case BMI:
                showBmiFields();
                break;
            case HeartRate:
                showBloodPressureFields();
                break;
            case Glucose:
                showGlucoseFields();
                break;
            case Nutrition:
                showNutritionFields();
                break;
            case Activity:
                showActivityFields();
                break;
            case Sleep:
                showSleepFields();
                break;
            case Cholesterol:
                showCholesterolFields();
                break;
            case BulbarPressure:
                showBulbarPressureFields();
                break;
        }
    }

    /**
     * Shows row 1 only and resets rows 2–5 to None, so the hidden rows are never required.
     */
    private void showOneValue()
    {
        value1Controls.setVisibility(View.VISIBLE);
        value1Separator.setVisibility(View.VISIBLE);
        value2Controls.setVisibility(View.GONE);
        value2Separator.setVisibility(View.GONE);
        value3Controls.setVisibility(View.GONE);
        value3Separator.setVisibility(View.GONE);
        value4Controls.setVisibility(View.GONE);
        value4Separator.setVisibility(View.GONE);
        value5Controls.setVisibility(View.GONE);
        value5Separator.setVisibility(View.GONE);
        value5Measure = value4Measure = value3Measure = value2Measure = UnitType.None;
    }

    /**
     * Keeps rows 1–3 visible. Only rows 4 and 5 are hidden and reset to None, so row 3 keeps
     * whatever type its caller set.
     */
    private void showTwoValues()
    {
        value1Controls.setVisibility(View.VISIBLE);
        value1Separator.setVisibility(View.VISIBLE);
        value2Controls.setVisibility(View.VISIBLE);
        value2Separator.setVisibility(View.VISIBLE);
        value3Controls.setVisibility(View.VISIBLE);
        value3Separator.setVisibility(View.VISIBLE);
        value4Controls.setVisibility(View.GONE);
        value4Separator.setVisibility(View.GONE);
        value5Controls.setVisibility(View.GONE);
        value5Separator.setVisibility(View.GONE);
        value5Measure = value4Measure = UnitType.None;
    }

    /**
     * Makes rows 1–4 visible and hides row 5. Only row 5 is reset to None; row 4 keeps the
     * UnitType its caller set, so it is validated and converted on save.
     */
    private void showThreeValues()
    {
        value1Controls.setVisibility(View.VISIBLE);
        value1Separator.setVisibility(View.VISIBLE);
        value2Controls.setVisibility(View.VISIBLE);
        value2Separator.setVisibility(View.VISIBLE);
        value3Controls.setVisibility(View.VISIBLE);
        value3Separator.setVisibility(View.VISIBLE);
        value4Controls.setVisibility(View.VISIBLE);
        value4Separator.setVisibility(View.VISIBLE);
        value5Controls.setVisibility(View.GONE);
        value5Separator.setVisibility(View.GONE);
        value5Measure = UnitType.None;
    }

    /**
     * Copies the record's date, the tracker's day period, the notes, the status and the person
     * into the shared rows. It runs after showFieldsForType and depends on the record set up in
     * onCreate.
     */
    private void fillFields()
    {
        Record record = tracker.loadRecord(databaseHelper);
        Person person = record.getPerson(databaseHelper);
        Date date = record.getDate();
        // The day is shown relative to today and the time separately; both come from the same
        // record date.
        dayText.setText(DateUtils.formatRelativeDay(this, date));
        timeText.setText(DateUtils.formatTime(this, date));
        dayPeriodText.setText(tracker.getDayPeriod().getLabel(getResources()));
        notesInput.setText(record.getNotes());
        markAsDoneToggle.setChecked(record.getRecordStatus() == PreparationState.Done);

        // Without a person, the person label keeps its layout text.
        if (person != null)
        {
            personText.setText(person.getName());
        }
    }

    /**
     * Calories plus fat, carbohydrates and protein in grams across rows 1–4, all with one decimal.
     * showThreeValues then resets only row 5.
     */
    private void showNutritionFields()
    {
        value1Measure = UnitType.Calorie;
        value1Label.setText(R.string.dimension_nutrition_calories);
        valueInput1.setText(value1Measure.formatMeasurement("%.1f", sessionManager, tracker, 1));
        valueInput1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value1Unit.setText(value1Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        value2Measure = UnitType.Weight_g;
        value2Label.setText(R.string.dimension_nutrition_fat);
        valueInput2.setText(value2Measure.formatMeasurement("%.1f", sessionManager, tracker, 2));
        valueInput2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value2Unit.setText(value2Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        value3Measure = UnitType.Weight_g;
        value3Label.setText(R.string.dimension_nutrition_carbs);
        valueInput3.setText(value3Measure.formatMeasurement("%.1f", sessionManager, tracker, 3));
        valueInput3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value3Unit.setText(value3Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        value4Measure = UnitType.Weight_g;
        value4Label.setText(R.string.dimension_nutrition_protein);
        valueInput4.setText(value4Measure.formatMeasurement("%.1f", sessionManager, tracker, 4));
        valueInput4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value4Unit.setText(value4Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        showThreeValues();
    }

    /**
     * Row 1 is the activity: its input is made invisible and holds the activity id, and the name
     * appears in the unit label. When no activity is found, the label asks the user to select one.
     * Row 2 is duration, row 3 body weight and row 4 the burned-energy estimate.
     */
    private void showActivityFields()
    {
        // value1 stores the activity id as a float and is cast back to int for the lookup.
        PhysicalActivity activity = databaseHelper.getActivityDao().getActivity((int) tracker.getValue1());
        value1Measure = UnitType.Activity;
        value1Label.setText(R.string.dimension_activity_name);
        valueInput1.setVisibility(View.INVISIBLE);

        if (activity != null)
        {
            valueInput1.setText(Integer.toString(activity.getId()));
            value1Unit.setText(activity.getFormattedName(sessionManager));
        }
        else
        {
            value1Unit.setText(getResources().getString(R.string.select));
        }

        value2Measure = UnitType.Duration_min;
        value2Label.setText(R.string.dimension_activity_duration);
        valueInput2.setText(value2Measure.formatMeasurement("%.0f", sessionManager, tracker, 2));
        // The duration and weight inputs both carry the activity watcher.
        valueInput2.addTextChangedListener(activityTextWatcher);
        valueInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
        value2Unit.setText(value2Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        value3Measure = UnitType.Weight_kg;
        value3Label.setText(R.string.dimension_bmi_weight);
        valueInput3.setText(value3Measure.formatMeasurement("%.1f", sessionManager, tracker, 3));
        valueInput3.addTextChangedListener(activityTextWatcher);
        valueInput3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value3Unit.setText(value3Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        value4Measure = UnitType.Calorie;
        value4Label.setText(R.string.dimension_activity_burned);
        valueInput4.setText(value4Measure.formatMeasurement("%.1f", sessionManager, tracker, 4));
        value4Unit.setText(value4Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        valueInput4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        showThreeValues();
        // For a new entry selectedActivity is still null here, so nothing happens until an
        // activity is picked. When editing, onCreate has already restored it, so row 4 is refilled
        // from the stored duration and weight.
        updateCalculatedValue();
    }

    /**
     * value1 and value2 hold the begin and end as minutes of the day, and value3 holds the
     * duration in minutes. All three inputs are hidden and the formatted text goes into the unit
     * labels, which updateSleepDuration and saveRecord read back.
     */
    private void showSleepFields()
    {
        Date startDate = DateUtils.fromMinutes((int) tracker.getValue1());
        Date finishDate = DateUtils.fromMinutes((int) tracker.getValue2());
        int duration = (int) tracker.getValue3();

        value1Measure = UnitType.Time;
        value1Label.setText(R.string.dimension_sleep_begin);
        valueInput1.setVisibility(View.GONE);
        value1Unit.setText(DateUtils.formatTime(this, startDate));

        value2Measure = UnitType.Time;
        value2Label.setText(R.string.dimension_sleep_ends);
        valueInput2.setVisibility(View.GONE);
        value2Unit.setText(DateUtils.formatTime(this, finishDate));

        value3Measure = UnitType.Duration_min;
        value3Label.setText(R.string.dimension_sleep_duration);
        valueInput3.setVisibility(View.GONE);
        value3Unit.setText(DateUtils.formatMinutes(duration));

        showTwoValues();
    }

    /**
     * Recomputes the duration label from the begin and end labels. If either label does not parse,
     * the duration is left as it was.
     */
    final void updateSleepDuration()
    {
        Date begin = DateUtils.parseTime(this, value1Unit.getText().toString());
        Date end = DateUtils.parseTime(this, value2Unit.getText().toString());

        if (begin != null && end != null)
        {
            try
            {
                int beginHour = begin.getHours();
                int beginMinute = begin.getMinutes();
                int endHour = end.getHours();
                int endMinute = end.getMinutes();
                int duration;

                // When the end is strictly later on the clock than the begin, the sleep falls
                // within one day. For example, 07:40 to 09:10 gives 2·60 = 120, plus 10 − 40 =
                // −30, for 90 minutes.
                if (beginHour < endHour || (beginHour == endHour && beginMinute < endMinute))
                {
                    duration = (endHour - beginHour) * 60;

                    // Both arms of this minute step add endMinute − beginMinute, because the ±60
                    // terms cancel.
                    if (beginMinute > endMinute)
                    {
                        duration += 60 - beginMinute + endMinute - 60;
                    }
                    else
                    {
                        duration += endMinute - beginMinute;
                    }
                }
                else
                {
                    // The end is not after the begin, so the sleep spans midnight
                    duration = (24 - beginHour + endHour) * 60;

                    // For example, 22:30 to 06:15 gives (24 − 22 + 6)·60 = 480, plus 15 − 30 =
                    // −15, for 465 minutes. Equal begin and end times give a full 1440.
                    if (beginMinute > endMinute)
                    {
                        duration += 60 - beginMinute + endMinute - 60;
                    }
                    else
                    {
                        duration += endMinute - beginMinute;
                    }
                }

                // saveRecord later parses this label back into value3.
                value3Unit.setText(DateUtils.formatMinutes(duration));
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Total cholesterol as a single concentration row, laid out like glucose.
     */
    private void showCholesterolFields()
    {
        value1Measure = UnitType.Concentration_molar;
        value1Label.setText(R.string.dimension_cholesterol_total);
        valueInput1.setText(value1Measure.formatMeasurement("%.1f", sessionManager, tracker, 1));
        valueInput1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value1Unit.setText(value1Measure.getUnitFor(sessionManager,tracker.getTrackerType()));
        showOneValue();
    }

    /**
     * A single pressure row in mmHg which, unlike blood pressure, accepts decimals and shows one
     * decimal place.
     */
    private void showBulbarPressureFields()
    {
        value1Measure = UnitType.Pressure_mmHg;
        value1Label.setText(R.string.dimension_bulbal_pressure);
        valueInput1.setText(value1Measure.formatMeasurement("%.1f", sessionManager, tracker, 1));
        valueInput1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        value1Unit.setText(value1Measure.getUnitFor( sessionManager,tracker.getTrackerType()));
        showOneValue();
    }

    /**
     * Overridden so that calls to finishWithTransition go through navigateBack and honour the
     * return screen.
     */
    @Override
    protected void finishWithTransition()
    {
        navigateBack();
    }

    /**
     * Estimates burned energy with RecordUtils.scaleByRate from the selected activity, the weight
     * in row 3 (kg) and the duration in row 2 (minutes), and writes it with two decimals into row
     * 4. Parse failures are logged and leave 0, and if either input is 0, row 4 is left unchanged.
     */
    public void updateCalculatedValue()
    {
        if (selectedActivity != null)
        {
            float weight = 0;
            float duration = 0;

            try
            {
                weight = UnitType.Weight_kg.toSiValue(sessionManager,NumberParser.parseEditable(valueInput3.getText()), tracker.getTrackerType());
            }
            catch (Throwable e)
            {
                Logger.error("calc error", e);
            }

            try
            {
                duration = UnitType.Duration_min.toSiValue(sessionManager,NumberParser.parseEditable(valueInput2.getText()), tracker.getTrackerType());
            }
            catch (Throwable e)
            {
                Logger.error("calc error", e);
            }

            if (weight != 0 && duration != 0)
            {
                float calculated = RecordUtils.scaleByRate(selectedActivity, weight, duration);
                valueInput4.setText(NumberParser.formatFloat(calculated, 2));
            }
        }
    }

    /**
     * Only the back item is handled, and it takes the same route as finishWithTransition.
     */
    public void onActionBarEvent(View view)
    {
        if (view.getId() == R.id.back)
        {
            finishWithTransition();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
    {
        // Results are handled only on RESULT_OK, and each carries the chosen code or id under
        // RESULT. The base class is called afterwards in every case.
        if (resultCode == RESULT_OK)
        {
            Bundle extras = resultIntent.getExtras();

            if (requestCode == 3)
            {
                // Request code 3 comes from the day-period picker opened in onClick.
                DayPeriod selectedValue = DayPeriod.fromCode(extras.getInt("RESULT"));
                tracker.setDayPeriod(selectedValue);
                dayPeriodText.setText(selectedValue.getLabel(this.getResources()));
            }
            else if (requestCode == 1)
            {
                // The person is set on the record, which saveRecord later loads and stores.
                Person person = databaseHelper.getPersonDao().findById(extras.getInt("RESULT"));
                tracker.loadRecord(databaseHelper).setPerson(person);
                personText.setText(person.getName());
            }
            else if (requestCode == 2)
            {
                PhysicalActivity activity = databaseHelper.getActivityDao().getActivity(extras.getInt("RESULT"));
                value1Unit.setText(activity.getFormattedName(sessionManager));
                valueInput1.setText(Integer.toString(activity.getId()));
                // selectedActivity is set before recalculating, so the estimate uses the newly
                // picked activity.
                selectedActivity = activity;
                updateCalculatedValue();
            }
        }

        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    @Override
    public void onClick(View view)
    {
        // Rows 1 and 2 behave according to the tracker type, while rows 3–5 just focus their input
        // and open the keyboard.
        int viewId = view.getId();

        if (viewId == R.id.ltPerson)
        {
            openPersonPicker();
        }
        else if (viewId == R.id.ltDay)
        {
            Record record = tracker.loadRecord(databaseHelper);
            Date currentDate = record.getDate();
            PickerDialogs.showDatePicker(this, currentDate, new TrackerDateListener(this, currentDate, record));
        }
        else if (viewId == R.id.ltTime)
        {
            Record record = tracker.loadRecord(databaseHelper);
            Date currentDate = record.getDate();
            PickerDialogs.showTimePicker(this, currentDate, new TrackerTimeOfDayListener(this, currentDate, record));
        }
        else if (viewId != R.id.value1controls && viewId != R.id.value1)
        {
            if (viewId != R.id.value2controls && viewId != R.id.value2)
            {
                if (viewId != R.id.value3controls && viewId != R.id.value3)
                {
                    if (viewId != R.id.value4controls && viewId != R.id.value4)
                    {
                        if (viewId != R.id.value5controls && viewId != R.id.value5)
                        {
                            if (viewId == R.id.ltDayPeriod)
                            {
                                // Opens the generic picker with every day-period label and
                                // preselects the current code; request code 3 returns the choice.
                                PickerActivity.startPicker(this, 3, DayPeriod.allLabels(getResources()), tracker.getDayPeriod().getCode());
                            }
                            else if (viewId == R.id.doneRow)
                            {
                                // A tap anywhere on the done row flips the toggle.
                                markAsDoneToggle.setChecked(!markAsDoneToggle.isChecked());
                            }
                            else if (viewId == R.id.ltNotes)
                            {
                                focusAndShowKeyboard(notesInput);
                            }
                            else if (viewId == R.id.removeRecord)
                            {
                                DialogHelper.showSimpleConfirmDialog(this, getApplicationContext().getResources().getString(R.string.dialog_app_name), getApplicationContext().getResources().getString(R.string.really_remove), true, new TrackerDeleteCallback(this));
                            }
                            else if (viewId == R.id.removeScheduler)
                            {
                                DialogHelper.showSimpleConfirmDialog(this, getApplicationContext().getResources().getString(R.string.dialog_app_name), getApplicationContext().getResources().getString(R.string.really_remove_scheduler), true, new TrackerRepetitionRemoveCallback(this));
                            }
                            else if (viewId == R.id.value1Unit)
                            {
                                // Tapping the row-1 unit label, where the activity name is shown,
                                // also opens the activity list.
                                ActivitiesActivity.launch(this, 2, selectedActivity != null ? selectedActivity.getId() : -1);
                            }
                        }
                        else
                        {
                            focusAndShowKeyboard(valueInput5);
                        }
                    }
                    else
                    {
                        focusAndShowKeyboard(valueInput4);
                    }
                }
                else
                {
                    focusAndShowKeyboard(valueInput3);
                }
            }
            else if (trackerType == MeasureType.Sleep)
            {
                Date currentDate = DateUtils.fromMinutes((int) tracker.getValue2());
                PickerDialogs.showTimePicker(this, DateUtils.fromMinutes((int) tracker.getValue2()), new TrackerTimeListener(this, currentDate, this));
            }
            else
            {
                focusAndShowKeyboard(valueInput2);
            }
        }
        else if (trackerType == MeasureType.Sleep)
        {
            Date currentDate = DateUtils.fromMinutes((int) tracker.getValue1());
            PickerDialogs.showTimePicker(this, DateUtils.fromMinutes((int) tracker.getValue1()), new TrackerEndTimeListener(this, currentDate, this));
        }
        else if (trackerType == MeasureType.Activity)
        {
            // Request code 2 returns the chosen activity, and -1 is passed when none is selected
            // yet.
            ActivitiesActivity.launch(this, 2, selectedActivity != null ? selectedActivity.getId() : -1);
        }
        else
        {
            focusAndShowKeyboard(valueInput1);
        }
    }

    @Override
    protected void onCreate(Bundle instance)
    {
        // The tracker and record must exist before bindViews, bindListeners, showFieldsForType and
        // fillFields run. bindListeners reads tracker.isNew and schedulerRepetitionId.
        super.onCreate(instance);
        setActionBarLayout(R.layout.actionbar_white);
        lockOrientation(false);
        setContentView(R.layout.activity_tracker);
        applyTypeface(findViewById(R.id.root));
        Intent intent = getIntent();
        // A trackerId of 0 means a new entry; any other id loads that tracker.
        int trackerId = intent.getIntExtra("trackerId", 0);
        actionBack = intent.getIntExtra("ACTION_ACTIVITY_BACK", Screen.Unknown.getCode());
        // dateId is the scheduled date or the time of launch, and it becomes a new record's date.
        long currentDateTime = intent.getLongExtra("dateId", new Date().getTime());
        Date currentDate = new Date(currentDateTime);

        if (trackerId == 0)
        {
            titleView.setText(getResources().getString(R.string.title_activity_add_record));
            trackerType = MeasureType.fromId(intent.getIntExtra("trackerType", MeasureType.Unknown.getValue()));

            // Height and Weight entries are created as BMI entries, so height and weight are
            // entered together.
            if (trackerType == MeasureType.Height || trackerType == MeasureType.Weight)
            {
                trackerType = MeasureType.BMI;
            }

            tracker = new Tracker(trackerType, sessionManager.getCurrentPersonId());
            Record record = tracker.loadRecord(databaseHelper);
            // New entries start marked Done and dated at dateId.
            record.setRecordStatus(PreparationState.Done);
            record.setDate(currentDate);

            // Prefills the latest known height and weight; the tracker keeps them in metric units
            // and the fields convert them to display units. A 0 means no previous value and leaves
            // the field at its default.
            if (trackerType == MeasureType.BMI)
            {
                // The BMI prefills look up values as of today, while the Activity branch below
                // looks up weight as of the entry date.
                float height = BmiUtils.latestHeight(databaseHelper, sessionManager.getCurrentPersonId(), DateUtils.today());
                float weight = BmiUtils.latestWeight(databaseHelper, sessionManager.getCurrentPersonId(), DateUtils.today());

                if (height != 0)
                {
                    tracker.setValue1(height);
                }

                if (weight != 0)
                {
                    tracker.setValue2(weight);
                }
            }

            if (trackerType == MeasureType.Activity)
            {
                // The Activity entry gets its row-3 weight prefilled from the latest weight, which
                // feeds the burned-energy estimate.
                float weight = BmiUtils.latestWeight(databaseHelper, sessionManager.getCurrentPersonId(), currentDate);
                tracker.setValue3(weight);
            }
        }
        else
        {
            titleView.setText(getResources().getString(R.string.title_activity_edit_record));
            tracker = databaseHelper.getTrackerDao().findById(trackerId);
            trackerType = tracker.getTrackerType();
            Record record = tracker.loadRecord(databaseHelper);

            // A templated record is turned into a concrete one dated now. It keeps the scheduled
            // date and repetition id so it stays linked to its schedule; the template and its
            // tracker stay as they are, so the entry is saved as a new record and tracker.
            if (record.getRecordStatus() == PreparationState.Templated)
            {
                record = new Record(record);
                tracker.setId(0);
                currentDate = new Date();
                schedulerRepetitionId = intent.getIntExtra("schedulerRepetitionId", 0);
                Date scheduledDate = DateUtils.parseIsoWithZone(intent.getStringExtra("scheduledDate"));
                record.setDate(currentDate);
                record.setScheduledDate(scheduledDate);
                record.setSchedulerRepetitionId(schedulerRepetitionId);
                tracker.setRecord(record);
            }

            // value1 is looked up as an activity id whatever the type. For an Activity entry, this
            // restores the selection used by the estimate and by the picker preselection.
            selectedActivity = databaseHelper.getActivityDao().getActivity((int) tracker.getValue1());
        }

        bindViews();
        bindListeners();
        showFieldsForType();
        fillFields();
        // Row 1 gets the initial focus.
        valueInput1.requestFocus();
    }
}
