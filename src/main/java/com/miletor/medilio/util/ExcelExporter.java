/*
 * Exports one person's tracked measurements to an Excel .xls workbook, with one worksheet per
 * measure type that has data. exportTracker checks storage, creates the output file and workbook,
 * and passes them with a database helper and preferences to writeSheets, then writes and closes
 * the workbook. writeSheets loads the records from 60 days before to 60 days after now and keeps
 * those that have a tracker. It sets medicament records aside, groups the rest by measure type,
 * and fills each sheet with a header row and one row per tracker. The static sheetCount is shared
 * by both methods and gives each new sheet its position; exportTracker resets it before every
 * export.
 */
package com.miletor.medilio.util;

import android.content.Context;

import jxl.write.WriteException;
import jxl.write.WritableCell;
import jxl.write.DateFormat;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.Workbook;
import jxl.WorkbookSettings;

import com.miletor.medilio.R;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.UnitType;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.PhysicalActivity;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Tracker;
import com.miletor.time.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * All members are static. The one counter, sheetCount, is shared by every call, so two exports
 * running at the same time would number their sheets from the same value.
 */
public class ExcelExporter
{
	// ----------------------------------------------------------------
	// Private variables

	private static int sheetCount = 0;

	// ----------------------------------------------------------------
	// Public methods

	public static File exportTracker(Context context, Person person)
	{
		// Returns null here when storage is not mounted. The catch below also returns null, so a
		// caller cannot tell the two failures apart.
		if (!FileUtils.isStorageMounted(context))
		{

			return null;
		}
		else
		{
			// Each sheet takes sheetCount++ as its index. Resetting to 0 makes every export number
			// its sheets from the first position again, instead of continuing from the last
			// export's count.
			sheetCount = 0;
			File output = null;

			// The export file is created before any data is known. An export with no matching
			// trackers still yields a workbook, just with no sheets.
			output = FileUtils.createExportFile(context, "Medilio", "Output",
					"Data", "TodoList", "xls");

			WorkbookSettings ws = new WorkbookSettings();
			// The device's default locale is passed to jxl as the workbook locale.
			ws.setLocale(Locale.getDefault());

			try
			{

				// Cells only reach the file when write() is called; until then the workbook lives
				// in memory.
				WritableWorkbook workbook = Workbook
						.createWorkbook(output, ws);

				// The helper and the preferences built from it are shared by every sheet.
				// Preferences drive unit names and value formatting throughout writeSheets.
				MedilioDatabaseHelper helper = new MedilioDatabaseHelper(
						context);
				AppPreferences prefs = new AppPreferences(context, helper);

				// WriteException from jxl, and any runtime exception thrown while reading or
				// formatting data, ends in the catch below.
				writeSheets(context, helper, prefs, workbook, person);

				// write() must come before close(). Closing first would leave the added sheets
				// unwritten.
				workbook.write();

				workbook.close();

			}
			catch (Exception ex)
			{
				// Every failure is reduced to a printed stack trace and a null result.
				ex.printStackTrace();
				return null;
			}

			return output;
		}

	}

	// ----------------------------------------------------------------
	// Private methods

	private static void writeSheets(Context context,
			MedilioDatabaseHelper helper, AppPreferences prefs,
			WritableWorkbook workbook, Person person) throws WriteException
	{
		DateFormat formatter = new DateFormat("dd MMM yyyy hh:mm:ss");

		// Day and time columns are written as text in the device's own date and time formats, not
		// as Excel date cells, so they sort as strings.
		java.text.DateFormat dateFormat = android.text.format.DateFormat
				.getDateFormat(context);

		java.text.DateFormat timeFormat = android.text.format.DateFormat
				.getTimeFormat(context);

		// The window is symmetric around now: 60 days back and 60 days ahead, so future-dated
		// records are exported too.
		Date pastDate = DateUtils.daysFromNow(-60);
		Date futureDate = DateUtils.daysFromNow(60);

		// Only this person's records within the window reach any sheet.
		List<Record> records = helper.getRecordDao().findBetween(
				person.getId(), pastDate, futureDate);

		// Load medicaments as a hash table
		List<Medicament> allMedicaments = helper.getMedicamentDao().getAllMedicaments();
		// The medicament table is keyed by record id, so a record can be matched to its medicament
		// with one lookup.
		Hashtable<Integer, Medicament> medicaments = new Hashtable<Integer, Medicament>();
		Hashtable<Integer, Medicament> todoList = new Hashtable<Integer, Medicament>();

		// First load the possible medicaments

		for (Medicament item : allMedicaments)
		{
			// If two medicaments share a record id, the later one in the list replaces the
			// earlier.
			medicaments.put(item.getRecordId(), item);
		}

		allMedicaments.clear();
		// Then filter only those one that are not on todoList

		List<Tracker> allTrackers = new ArrayList<Tracker>();

		// Records are walked in the order findBetween returns them. That order carries through to
		// the row order inside each sheet.
		for (int i = 0; i < records.size(); i++)
		{
			Record record = records.get(i);
			// One tracker lookup is made per record.
			Tracker tracker = helper
					.getTrackerDao().findByRecordId(record.getId());

			// A record with no tracker is dropped here and appears on no sheet.
			if (tracker != null)
			{

				// Medicament records never reach allTrackers, so they get no measurement sheet.
				if (record.getRecordType() == RecordType.Medicament)
				{
					// Only a record whose medicament is known is listed; a Hashtable takes no null
					// value.
					if (medicaments.containsKey(record.getId()))
					{
						todoList.put(record.getId(),
								medicaments.get(record.getId()));
					}
				}
				else
				{
					// Every other record type with a tracker is kept for grouping by measure type.
					allTrackers.add(tracker);

				}

			}

		}

		medicaments.clear();

		// Each measure type will have its specific worksheet
		Hashtable<MeasureType, Vector<Tracker>> trackers = new Hashtable<MeasureType, Vector<Tracker>>();

		// Groups trackers by measure type. Each Vector keeps the order in which trackers were
		// added.
		for (Tracker tracker : allTrackers)
		{
			MeasureType type = tracker.getTrackerType();

			// The Vector is created only on first sight of a type, so only types that have data
			// get a sheet.
			if (!trackers.containsKey(type))
			{
				trackers.put(type, new Vector<Tracker>());
			}

			// Assign tracker to measure type
			trackers.get(type).add(tracker);

		}

		// Now process all tracker types
		Set<MeasureType> keys = trackers.keySet();

		// Hashtable key order is not defined, so the order of sheets in the workbook is not fixed.
		// A type not matched by any branch below is skipped without a sheet.
		for (MeasureType type : keys)
		{
			Vector<Tracker> values = trackers.get(type);
			WritableSheet sheet;

			// Header cells go straight to the sheet. Data cells are buffered in toWrite and added
			// together after each type's loop.
			ArrayList<WritableCell> toWrite = new ArrayList<WritableCell>();
			// Row 0 holds the headers, so data starts at row 1.
			int row = 1;

			// Write BMI

			if (type == MeasureType.BMI)
			{
				// The sheet name is a fixed string; only the header texts come from resources.
				sheet = workbook.createSheet("BMI", sheetCount++);
				row = 1;

				sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tracker_day_label)));
				sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.tracker_time_label)));
				sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.dimension_bmi_bmi)));
				// Header units follow the preferences, while the values below are written as
				// stored.
				sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.dimension_bmi_weight) + "/"
						+ UnitType.Weight_kg.getUnitFor(prefs, MeasureType.BMI)));
				sheet.addCell(new Label(4, 0, context.getResources().getString(R.string.dimension_bmi_height) + "/"
						+ UnitType.Height_cm.getUnitFor(prefs, MeasureType.BMI)));
				sheet.addCell(new Label(5, 0, context.getResources().getString(R.string.tracker_notes_label)));

				for (int i = 0; i < values.size(); i++)
				{
					Tracker tracker = values.get(i);
					// The record is loaded again through the tracker to get its date and notes.
					Record record = tracker.loadRecord(helper);

					Date iteratedDate = record.getDate();

					toWrite.add(new Label(0, row, String
							.valueOf(dateFormat.format(iteratedDate))));
					toWrite.add(new Label(1, row, String
							.valueOf(timeFormat.format(iteratedDate))));

					// 2. BMI column
					float bmi = BmiUtils.computeBmi(tracker.getValue2(),
							tracker.getValue1());
					// computeBmi takes value2 first and then value1, matching the header order:
					// weight in column 3 from value2, height in column 4 from value1.
					toWrite.add(new Label(2, row, NumberParser.formatFloat(bmi,
							1)));
					// 3. Weight kg column
					toWrite.add(new Label(3, row, NumberParser.formatFloat(
							tracker.getValue2(), 1)));
					// 4. Height cm column
					int precision = 1;

					// equals is called on the preference value, so getUnitSystem must not return
					// null. With "si" the height is written with 0 decimals, otherwise with 1.
					if (prefs.getUnitSystem().equals("si"))
					{
						precision = 0;
					}

					toWrite.add(new Label(4, row, NumberParser.formatFloat(
							tracker.getValue1(), precision)));
					// 5. Notes
					toWrite.add(new Label(5, row, record.getNotes()));

					// Each tracker fills exactly one row.
					row++;

				}

				// Write rows
				if (!toWrite.isEmpty())
				{
					// Buffered cells are flushed in the order they were created.
					for (WritableCell cell : toWrite)
					{
						sheet.addCell(cell);
					}
				}

				toWrite.clear();
			}
			// Write blood pressure
			else if (type == MeasureType.BloodPressure)
			{
				// Systolic, diastolic and pulse come from value1, value2 and value3, in columns 2
				// to 4.
				sheet = workbook.createSheet("Krvný tlak", sheetCount++);
				row = 1;

				sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tracker_day_label)));
				sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.tracker_time_label)));
				sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.dimension_blood_pressure_systolic)
						+ "/" + UnitType.Pressure_mmHg.getUnitFor(prefs,
								MeasureType.BloodPressure)));
				sheet.addCell(new Label(3, 0,
						context.getResources().getString(R.string.dimension_blood_pressure_diastolic)
								+ "/"
								+ UnitType.Pressure_mmHg.getUnitFor(prefs,
										MeasureType.BloodPressure)));
				sheet.addCell(new Label(4, 0,
						context.getResources().getString(R.string.dimension_blood_pressure_pulse)
								+ "/"
								+ UnitType.Pulse_bpm.getUnitFor(prefs,
										MeasureType.BloodPressure)));

				sheet.addCell(new Label(5, 0, context.getResources().getString(R.string.tracker_notes_label)));

				for (int i = 0; i < values.size(); i++)
				{
					Tracker tracker = values.get(i);
					Record record = tracker.loadRecord(helper);

					Date iteratedDate = record.getDate();

					toWrite.add(new Label(0, row, String
							.valueOf(dateFormat.format(iteratedDate))));
					toWrite.add(new Label(1, row, String
							.valueOf(timeFormat.format(iteratedDate))));

					// %.0f rounds half up in the default locale, so a value of 120.5 becomes
					// "121".
					toWrite.add(new Label(2, row, String.format("%.0f",
							tracker.getValue1())));
					toWrite.add(new Label(3, row, String.format("%.0f",
							tracker.getValue2())));
					toWrite.add(new Label(4, row, String.format("%.0f",
							tracker.getValue3())));
					toWrite.add(new Label(5, row, record.getNotes()));

					row++;

				}

				// Write rows
				if (!toWrite.isEmpty())
				{
					for (WritableCell cell : toWrite)
					{
						sheet.addCell(cell);
					}
				}

				toWrite.clear();
			}
			// Write glucose
			else if (type == MeasureType.Glucose)
			{
				// Glucose has a single value column, with its unit name taken from the
				// preferences.
				sheet = workbook.createSheet("Cukor v krvi", sheetCount++);
				row = 1;

				sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tracker_day_label)));
				sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.tracker_time_label)));
				sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.dimension_glucose_sugar) + "/"
						+ UnitType.getGlucoseUnitName(prefs)));
				sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.tracker_notes_label)));

				for (int i = 0; i < values.size(); i++)
				{
					Tracker tracker = values.get(i);
					Record record = tracker.loadRecord(helper);

					Date iteratedDate = record.getDate();

					toWrite.add(new Label(0, row, String
							.valueOf(dateFormat.format(iteratedDate))));
					toWrite.add(new Label(1, row, String
							.valueOf(timeFormat.format(iteratedDate))));

					// formatValue receives the stored value together with prefs and the measure
					// type, and it produces the glucose text shown in column 2.
					String glucoseValue = UnitType.Concentration_molar
							.formatValue("%.1f", prefs, tracker.getValue1(),
									MeasureType.Glucose);
					toWrite.add(new Label(2, row, glucoseValue));
					toWrite.add(new Label(3, row, record.getNotes()));

					row++;

				}

				// Write rows
				if (!toWrite.isEmpty())
				{
					for (WritableCell cell : toWrite)
					{
						sheet.addCell(cell);
					}
				}
			}
			// Nutrition
			else if (type == MeasureType.Nutrition)
			{
				// The four nutrition values go to columns 2 to 5, and notes go to column 6.
				sheet = workbook.createSheet("Príjem potravy", sheetCount++);

				row = 1;

				sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tracker_day_label)));
				sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.tracker_time_label)));
				sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.dimension_nutrition_calories)
						+ "/" + context.getResources().getString(R.string.unit_calories)));
				sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.dimension_nutrition_fat) + "/"
						+ context.getResources().getString(R.string.unit_g)));
				sheet.addCell(new Label(4, 0, context.getResources().getString(R.string.dimension_nutrition_carbs) + "/"
						+ context.getResources().getString(R.string.unit_g)));
				sheet.addCell(new Label(5, 0, context.getResources().getString(R.string.dimension_nutrition_protein)
						+ "/" + context.getResources().getString(R.string.unit_g)));

				for (int i = 0; i < values.size(); i++)
				{
					Tracker tracker = values.get(i);
					Record record = tracker.loadRecord(helper);

					Date iteratedDate = record.getDate();

					toWrite.add(new Label(0, row, String
							.valueOf(dateFormat.format(iteratedDate))));
					toWrite.add(new Label(1, row, String
							.valueOf(timeFormat.format(iteratedDate))));
					// Value1
					String strValue = UnitType.Calorie.formatValueOr("%.1f",
							prefs, tracker.getValue1(),
							MeasureType.Nutrition, "-");
					// formatValueOr is given "-" as its alternative text, for calories here and
					// for the three gram values below.
					toWrite.add(new Label(2, row, strValue));
					// Value2
					strValue = UnitType.Weight_g.formatValueOr("%.1f",
							prefs, tracker.getValue2(),
							MeasureType.Nutrition, "-");
					toWrite.add(new Label(3, row, strValue));
					// Value3
					strValue = UnitType.Weight_g.formatValueOr("%.1f",
							prefs, tracker.getValue3(),
							MeasureType.Nutrition, "-");
					toWrite.add(new Label(4, row, strValue));
					// Value4
					strValue = UnitType.Weight_g.formatValueOr("%.1f",
							prefs, tracker.getValue4(),
							MeasureType.Nutrition, "-");
					toWrite.add(new Label(5, row, strValue));
					// Notes are written at column 6, after the four value columns.
					toWrite.add(new Label(6, row, record.getNotes()));

					row++;

				}

				// Write rows
				if (!toWrite.isEmpty())
				{
					for (WritableCell cell : toWrite)
					{
						sheet.addCell(cell);
					}
				}
			}

			else if (type == MeasureType.Sleep)
			{

				// For sleep, value1 and value2 are start and end given as minute counts, and
				// value3 is the duration in minutes.
				sheet = workbook.createSheet("Spánok", sheetCount++);

				row = 1;

				sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tracker_day_label)));
				sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.tracker_time_label)));

				sheet.addCell(new Label(2, 0, context
						.getResources().getString(R.string.dimension_activity_start)));
				sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.dimension_activity_end)));
				sheet.addCell(new Label(4, 0, context
						.getResources().getString(R.string.dimension_activity_duration)));
				sheet.addCell(new Label(5, 0, context.getResources().getString(R.string.tracker_notes_label)));

				for (int i = 0; i < values.size(); i++)
				{
					Tracker tracker = values.get(i);
					Record record = tracker.loadRecord(helper);

					Date iteratedDate = record.getDate();

					toWrite.add(new Label(0, row, String
							.valueOf(dateFormat.format(iteratedDate))));
					toWrite.add(new Label(1, row, String
							.valueOf(timeFormat.format(iteratedDate))));

					// Value1
					Date date = DateUtils.fromMinutes((int) tracker.getValue1());
					// The float is cast to int before conversion, so a fraction is dropped; 450.7
					// minutes is treated as 450.
					String strValue = DateUtils.formatTime(context,
							date);
					toWrite.add(new Label(2, row, strValue));
					// Value2
					date = DateUtils.fromMinutes((int) tracker.getValue2());
					toWrite.add(new Label(3, row, DateUtils.formatTime(context,
							date)));
					// Value3
					toWrite.add(new Label(4, row, DateUtils
							.formatMinutes((int) tracker.getValue3())));
					// Notes close the row in column 5.
					toWrite.add(new Label(5, row, record.getNotes()));

					row++;

				}

				// Write rows
				if (!toWrite.isEmpty())
				{
					for (WritableCell cell : toWrite)
					{
						sheet.addCell(cell);
					}
				}
			}
			// Exporting bulbar pressure
			else if (type == MeasureType.BulbarPressure)
			{
				// The day period label in column 2 comes from the tracker's day period, read
				// through the app resources.
				sheet = workbook.createSheet("Očný tlak", sheetCount++);
				row = 1;

				sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tracker_day_label)));
				sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.tracker_time_label)));
				sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.tracker_day_period_label)));
				sheet.addCell(new Label(3, 0, context.getResources().getString(R.string.dimension_bulbal_pressure)
						+ context.getResources().getString(R.string.unit_mm_hg)));
				sheet.addCell(new Label(4, 0, context.getResources().getString(R.string.tracker_notes_label)));

				for (int i = 0; i < values.size(); i++)
				{
					Tracker tracker = values.get(i);
					Record record = tracker.loadRecord(helper);

					Date iteratedDate = record.getDate();

					toWrite.add(new Label(0, row, String
							.valueOf(dateFormat.format(iteratedDate))));
					toWrite.add(new Label(1, row, String
							.valueOf(timeFormat.format(iteratedDate))));

					// 2. Day period column
					toWrite.add(new Label(2, row, tracker.getDayPeriod()
							.getLabel(context.getResources())));

					// 3. Bulbar pressure in mmHg

					String strValue = UnitType.Pressure_mmHg.formatValue(
							"%.1f", prefs, tracker.getValue1(),
							MeasureType.BulbarPressure);
					// Bulbar pressure is formatted with one decimal through the mmHg unit type.
					toWrite.add(new Label(3, row, strValue));

					// 4. Notes column
					toWrite.add(new Label(4, row, record.getNotes()));

					row++;

				}

				// Write rows
				if (!toWrite.isEmpty())
				{
					for (WritableCell cell : toWrite)
					{
						sheet.addCell(cell);
					}
				}

			}
			else if (type == MeasureType.Activity)
			{

				// The activity sheet has fixed columns 0 to 5; the columns after that depend on
				// the activity and on value5.
				sheet = workbook.createSheet("Fyzická aktivita", sheetCount++);
				row = 1;

				sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tracker_day_label)));
				sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.tracker_time_label)));
				sheet.addCell(new Label(2, 0, context.getResources().getString(R.string.dimension_activity_name)));
				sheet.addCell(new Label(3, 0, context
						.getResources().getString(R.string.dimension_activity_duration)));
				sheet.addCell(new Label(4, 0, context
						.getResources().getString(R.string.dimension_activity_weight)
						+ "/"
						+ UnitType.Weight_kg.getUnitFor(prefs,
								MeasureType.Activity)));
				sheet.addCell(new Label(5, 0, context
						.getResources().getString(R.string.dimension_activity_burned)
						+ "/"
						+ UnitType.Calorie.getUnitFor(prefs,
								MeasureType.Activity)));

				sheet.addCell(new Label(6, 0, context.getResources().getString(R.string.tracker_notes_label)));

				for (int i = 0; i < values.size(); i++)
				{
					Tracker tracker = values.get(i);
					Record record = tracker.loadRecord(helper);

					Date iteratedDate = record.getDate();

					toWrite.add(new Label(0, row, String
							.valueOf(dateFormat.format(iteratedDate))));
					toWrite.add(new Label(1, row, String
							.valueOf(timeFormat.format(iteratedDate))));

					// Value1
					int id = (int) tracker.getValue1();
					// value1 holds the activity id, cast from float.
					PhysicalActivity activity = helper.getActivityDao().getActivity(id);
					if (activity != null)
					{
						toWrite.add(new Label(2, row, activity
								.getFormattedName(prefs)));
					}
					else
					{
						// An unknown activity id leaves the name cell empty but still writes the
						// row.
						toWrite.add(new Label(2, row, ""));
					}

					// value2 is the duration in whole minutes, truncated by the cast.
					int mins = (int) tracker.getValue2();
					toWrite.add(new Label(3, row, DateUtils.formatMinutes(mins)));

					toWrite.add(new Label(4, row, NumberParser.formatFloat(
							tracker.getValue3(), 1)));
					// Notes default to column 6, the first column after burned calories.
					int nextColumn = 6;
					toWrite.add(new Label(5, row, NumberParser.formatFloat(
							tracker.getValue4(), 1)));

					// 7. Write submeasures

					PhysicalActivity detailed = helper.getActivityDao().getActivity(
							(int) tracker.getValue1());
					float value5 = tracker.getValue5();

					// Extra columns are placed only when the activity exists and value5 is
					// non-zero. When value5 is zero, notes stay at column 6.
					if (detailed != null && value5 != 0)
					{
						int activityId = detailed.getId();
						int swimmingColumn;

						// If steps or GPS jogging
						if (activityId != 281 && activityId != 191)
						{
							// For any id other than 281 and 191, no column is inserted before the
							// next value.
							swimmingColumn = 6;
						}
						else
						{
							// For ids 281 and 191, value5 goes to column 6 with 0 decimals and the
							// next value moves to column 7.
							swimmingColumn = 7;

							toWrite.add(new Label(6, row,
									NumberParser.formatFloat(value5, 0)));
						}

						// If swimming
						if (activityId == 61)
						{
							// For id 61, value5 is written at swimmingColumn with 1 decimal.
							// Example: id 61 puts value5 at 6, a second copy at 7, and notes at 8.
							nextColumn = swimmingColumn + 1;

							toWrite.add(new Label(swimmingColumn, row,
									NumberParser.formatFloat(value5, 1)));
						}
						else
						{
							// Example: id 281 with value5 1200 puts 1200 at 6, a second copy at 7,
							// and notes at 8.
							nextColumn = swimmingColumn;
						}
					}

					// Heart rate
					if (value5 != 0)
					{
						// When value5 is non-zero, it is written again at nextColumn. With an
						// unknown activity and value5 90, that is column 6, and notes go to column
						// 7.
						toWrite.add(new Label(nextColumn, row, NumberParser
								.formatFloat(tracker.getValue5(), 1)));

						nextColumn++;
					}

					// 8. Notes
					toWrite.add(new Label(nextColumn, row, record.getNotes()));

					// Because the layout is computed per tracker, rows in one sheet can differ in
					// width and in where the notes sit.
					row++;

				}

				// Write rows
				if (!toWrite.isEmpty())
				{
					for (WritableCell cell : toWrite)
					{
						sheet.addCell(cell);
					}
				}
			}
			// Write cholesterol
			else if (type == MeasureType.Cholesterol)
			{
				// Total, LDL and HDL share the single cholesterol unit name from the preferences.
				sheet = workbook.createSheet("Hladina cholesterolu v krvi", sheetCount++);
				row = 1;

				sheet.addCell(new Label(0, 0, context.getResources().getString(R.string.tracker_day_label)));
				sheet.addCell(new Label(1, 0, context.getResources().getString(R.string.tracker_time_label)));
				sheet.addCell(new Label(2, 0, context
						.getResources().getString(R.string.dimension_cholesterol_total)
						+ "/"
						+ UnitType.getCholesterolUnitName(prefs)));
				sheet.addCell(new Label(3, 0, context
						.getResources().getString(R.string.dimension_cholesterol_ldl) + "/"
						+ UnitType.getCholesterolUnitName(prefs)));
				sheet.addCell(new Label(4, 0, context
						.getResources().getString(R.string.dimension_cholesterol_hdl) + "/"
						+ UnitType.getCholesterolUnitName(prefs)));
				sheet.addCell(new Label(5, 0, context.getResources().getString(R.string.tracker_notes_label)));

				for (int i = 0; i < values.size(); i++)
				{
					Tracker tracker = values.get(i);
					Record record = tracker.loadRecord(helper);

					Date iteratedDate = record.getDate();

					toWrite.add(new Label(0, row, String
							.valueOf(dateFormat.format(iteratedDate))));
					toWrite.add(new Label(1, row, String
							.valueOf(timeFormat.format(iteratedDate))));

					// Values are read by index 1 to 3 through MeasurementUtils and formatted with
					// one decimal.
					String strValue = UnitType.Concentration_molar
							.formatValue("%.1f",
									prefs, MeasurementUtils
											.getValueByIndex(tracker, 1),
									MeasureType.Cholesterol);
					toWrite.add(new Label(2, row, strValue));

					strValue = UnitType.Concentration_molar
							.formatValue("%.1f",
									prefs, MeasurementUtils
											.getValueByIndex(tracker, 2),
									MeasureType.Cholesterol);
					toWrite.add(new Label(3, row, strValue));

					strValue = UnitType.Concentration_molar
							.formatValue("%.1f",
									prefs, MeasurementUtils
											.getValueByIndex(tracker, 3),
									MeasureType.Cholesterol);
					toWrite.add(new Label(4, row, strValue));

					toWrite.add(new Label(5, row, record.getNotes()));

					row++;

				}

				// Write rows
				if (!toWrite.isEmpty())
				{
					for (WritableCell cell : toWrite)
					{
						sheet.addCell(cell);
					}
				}
			}
		}

	}
}
