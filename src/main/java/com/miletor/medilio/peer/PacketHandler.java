/*
 * Serves text requests from the watch. dispatch sends a 'g' command to the read handlers and a 'p'
 * command to the import handlers. Each handler skips a two-byte header and splits the rest at the
 * first newline into a resource name and a body. Reads return tab-separated, newline-ended tables
 * or a Base64 PNG photo. Imports parse tab-separated rows, skip malformed ones, save records with
 * their trackers, medicaments or visits, and notify the connection after each saved row. A
 * rejected request is answered with 'x', and a finished import with 'y'.
 */
package com.miletor.medilio.peer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.miletor.common.log.Logger;
import com.miletor.time.DateUtils;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.MeasureType;
import com.miletor.medilio.measure.PreparationState;
import com.miletor.medilio.measure.RecordType;
import com.miletor.medilio.measure.TrackerSource;
import com.miletor.medilio.model.Doctor;
import com.miletor.medilio.model.Medicament;
import com.miletor.medilio.model.Person;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.SchedulerRepetition;
import com.miletor.medilio.model.Timeline;
import com.miletor.medilio.model.Tracker;
import com.miletor.medilio.model.Visit;
import com.miletor.medilio.util.NumberParser;
import com.miletor.medilio.util.StringUtils;
import com.miletor.medilio.util.ThumbnailCache;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

/**
 * <p>Implements protocol commands for importing data and querying current state.</p>
 */
public class PacketHandler {

	/**
	 * Accepts a packet only when bits 0x20 and 0x40 of its first byte are both set, and then
	 * returns that byte; otherwise it returns 0. An empty packet gives signature 0 and is
	 * rejected. Example: 'g' is 0x67, and 0x67 & 0x60 is 0x60, which is 96.
	 */
	public static int checkCommand(byte[] packet) {
		byte signature = packet.length > 0 ? packet[0] : 0;
		if ((signature & 0x60) != 96) {
			Logger.info("Invalid command %c", packet.length > 0 ? packet[0] : 0);
			return 0;
		}
		return signature;
	}

	/**
	 * One value field means importRows accepts only lines with exactly five fields.
	 */
	private static byte[] saveFloatRows(MeasureType type, PeerConnection socket, String body) {
		return importRows(new FloatRow(), 1, type, socket, body);
	}

	/**
	 * Writes one line per medicament: its id, then five name/value pairs. Null strings become
	 * empty, so every line has eleven columns.
	 */
	private static byte[] buildMedicamentsTable(PeerConnection socket) {
		Context context = socket.getContext();
		MedilioDatabaseHelper helper = new MedilioDatabaseHelper(context);
		StringBuilder result = new StringBuilder();
		for (Medicament m : (List<Medicament>) helper.getMedicamentDao().getAllMedicaments()) {
			result.append(m.getId()).append('\t');
			result.append(StringUtils.nullToEmpty(m.getName1())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getValue1())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getName2())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getValue2())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getName3())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getValue3())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getName4())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getValue4())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getName5())).append('\t');
			result.append(StringUtils.nullToEmpty(m.getValue5())).append('\n');
		}
		return result.toString().getBytes();
	}

	/**
	 * <p>Handles a GET/PUT request from the watch.</p>
	 * <p>The request format is rather simple text format:</p>
	 * <pre>
	 *     &lt;operation&gt;[char]&lt;resource&gt;&lt;newline&gt;
	 *     &lt;data&gt;
	 * </pre>
	 * <p>Where <code>&lt;operation&lt;</code> is one of</p>
	 * <ul>
	 * <li><b>g</b> Get</li>
	 * <li><b>p</b> Put</li>
	 * </ul>
	 *
	 * @param socket  the socket we are working on
	 * @param command the request type
	 * @param packet          the request data
	 *
	 * @return response message
	 */
	public static byte[] dispatch(PeerConnection socket, int command, byte[] packet) {
		// Any command other than 'g' or 'p' gets the same one-byte 'x' reply that the handlers use
		// for errors.
		switch (command) {
			case 'g':
				return handleGet(socket, packet);
			case 'p':
				return handlePut(socket, packet);
			default:
				Logger.error("Invalid request type");
				return new byte[]{'x'};
		}
	}

	/**
	 * The body holds the person id. An unknown person or a missing cached thumbnail gives 'x'. The
	 * thumbnail is written as PNG, which ignores the quality argument, and is returned as Base64
	 * with default flags, which adds line breaks.
	 */
	private static byte[] getPersonPhoto(PeerConnection socket, String body) {
		Context context = socket.getContext();
		MedilioDatabaseHelper helper = new MedilioDatabaseHelper(context);
		int personId = NumberParser.parseIntOr(body, 0);
		Person person = helper.getPersonDao().findById(personId);
		if (person == null) {
			return new byte[]{'x'};
		}
		Bitmap photo = ThumbnailCache.getCachedThumbnail(person);
		if (photo == null) {
			return new byte[]{'x'};
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 0, output);
		return Base64.encode(output.toByteArray(), 0);
	}

	/**
	 * Needs at least three bytes: the two header bytes plus one byte of request. Example:
	 * "gXvisit\n12" gives type "visit" and body "12". Only person_photo and visit read the body.
	 */
	private static byte[] handleGet(PeerConnection socket, byte[] packet) {
		if (packet.length < 3) {
			Logger.error("Invalid header of GET request");
			return new byte[]{'x'};
		}
		String request = new String(packet, 2, packet.length - 2);
		int nl = request.indexOf('\n');
		// A request without a newline has no resource name and gets 'x'.
		if (nl < 0) {
			Logger.error("Invalid header of GET request");
			return new byte[]{'x'};
		}
		String type = request.substring(0, nl);
		String body = request.substring(nl + 1);
		if (type.equals("person_photo")) {
			return getPersonPhoto(socket, body);
		}
		if (type.equals("dashboard")) {
			return buildDashboard(socket);
		}
		if (type.equals("medicaments")) {
			return buildMedicamentsTable(socket);
		}
		if (type.equals("visit")) {
			return getVisitSummary(socket, body);
		}
		Logger.error("Invalid GET request");
		return new byte[]{'x'};
	}

	/**
	 * Shared import loop for tracker measurements. A line counts only when it splits into exactly
	 * fieldLength + 4 fields, the four shared ones plus the values. Other lines, empty ones
	 * included, are logged and skipped. For each valid line, the tracker's record gets the end
	 * date, start date and row id, and then the values are applied.
	 */
	private static byte[] importRows(RowWriter row, int fieldLength, MeasureType type, PeerConnection socket, String body) {
		Context context = socket.getContext();
		MedilioDatabaseHelper helper = new MedilioDatabaseHelper(context);
		for (String line : TextUtils.split(body, "\n")) {
			String[] fields = TextUtils.split(line, "\t");
			if (fields.length != fieldLength + 4) {
				Logger.debug("Invalid packet row", line);
				continue;
			}
			EntryRow entry = new EntryRow(context, helper, fields);
			// One RowWriter instance serves every line. Each readFrom overwrites all the fields it
			// holds, so no values carry over from one row to the next.
			row.readFrom(fields);
			Tracker tracker = new Tracker(type, entry.personId);
			tracker.setTrackerSource(TrackerSource.Sensor);
			Record record = tracker.loadRecord(helper);
			record.setDate(entry.endDate);
			record.setScheduledDate(entry.startDate);
			record.setSchedulerRepetitionId(entry.rowId);
			row.applyTo(tracker);
			// The record is saved before the tracker takes its id, so the tracker refers to the
			// stored record.
			helper.getRecordDao().save(record);
			tracker.setRecordId(record.getId());
			helper.getTrackerDao().save(tracker);
			socket.notifyDataChanged();
		}
		return new byte[]{'y'};
	}

	/**
	 * Writes one line for each record in the day list built with argument 0. Each line has eight
	 * tab-separated columns: repetition id, type code, a type-specific id, the zoned ISO date,
	 * person id, title, a date-or-time column and a day column.
	 */
	private static byte[] buildDashboard(PeerConnection socket) {
		Context context = socket.getContext();
		StringBuilder data = new StringBuilder();
		MedilioDatabaseHelper helper = new MedilioDatabaseHelper(context);
		List<Timeline> timelines = helper.getTimelineDao().buildDayList(context.getResources(), 0);
		Date today = DateUtils.today();
		Date tomorrow = DateUtils.tomorrow();
		for (Timeline t : timelines) {
			for (Record r : (List<Record>) t.getRecords()) {
				int repetitionId = r.getSchedulerRepetitionId();
				RecordType recordType = r.getRecordType();
				// The scheduled date comes first, and the record's own date is used only when
				// nothing was scheduled. getVisitSummary prefers them the other way round.
				Date date = r.getScheduledDate();
				if (date == null) {
					date = r.getDate();
				}
				data.append(repetitionId).append('\t');
				data.append(recordType.getCode()).append('\t');
				// For a tracker, the third column is its tracker type value. It is found through
				// the repetition, that repetition's scheduler and the scheduler's template record.
				// Medicaments and visits give the linked id, or 0 when none is found; every other
				// type gives 0.
				if (recordType == RecordType.Tracker) {
					SchedulerRepetition repetition = helper.getSchedulerRepetitionDao().findById(repetitionId);
					int schedulerId = repetition.getSchedulerId();
					Record record = helper.getSchedulerDao().findById(schedulerId).findTemplate(helper);
					Tracker tracker = helper.getTrackerDao().findByRecordId(record.getId());
					data.append(tracker.getTrackerType().getValue()).append('\t');
				} else if (recordType == RecordType.Medicament) {
					int recordId = r.getId();
					Medicament medicament = helper.getMedicamentDao().findByRecord(recordId);
					if (medicament != null) {
						data.append(medicament.getId());
					} else {
						data.append(0);
					}
					data.append('\t');
				} else if (recordType == RecordType.Visit) {
					int recordId = r.getId();
					Visit visit = helper.getVisitDao().findByRecordId(recordId);
					if (visit != null) {
						data.append(visit.getId());
					} else {
						data.append(0);
					}
					data.append('\t');
				} else {
					data.append(0).append('\t');
				}
				data.append(DateUtils.formatIsoWithZone(date)).append('\t');
				// Example: a record due tomorrow gets its formatted time in column seven and
				// "tomorrow" in column eight. One due next week gets its formatted date in column
				// seven and its time in column eight.
				boolean isToday = DateUtils.dayDifference(date, today) == 0;
				boolean isTomorrow = DateUtils.dayDifference(date, tomorrow) == 0;
				data.append(r.getPersonId()).append('\t');
				data.append(r.getTitle(context, helper)).append('\t');
				if (!isToday && !isTomorrow) {
					data.append(DateUtils.formatDate(context, date));
				} else {
					data.append(DateUtils.formatTime(context, date));
				}
				data.append('\t');
				if (isToday) {
					data.append("today");
				} else if (isTomorrow) {
					data.append("tomorrow");
				} else {
					data.append(DateUtils.formatTime(context, date));
				}
				data.append('\n');
			}
		}
		return data.toString().getBytes();
	}

	/**
	 * Answers with one line for the visit whose id is in the body. The columns are visit id,
	 * relative day, time, doctor name and position (empty when no doctor is found), place and
	 * city. An unknown visit gives 'x'.
	 */
	private static byte[] getVisitSummary(PeerConnection socket, String body) {
		Context context = socket.getContext();
		MedilioDatabaseHelper helper = new MedilioDatabaseHelper(context);
		int visitId = NumberParser.parseIntOr(body, 0);
		Visit visit = helper.getVisitDao().findById(visitId);
		if (visit == null) {
			return new byte[]{'x'};
		} else {
			Record r = visit.loadRecord(helper);
			Doctor d = helper.getDoctorDao().getDoctor(visit.getDoctorId());
			StringBuilder data = new StringBuilder();
			data.append(visit.getId()).append('\t');
			Date date = r.getDate();
			if (date == null) {
				date = r.getScheduledDate();
			}
			data.append(DateUtils.formatRelativeDay(context, date)).append('\t');
			data.append(DateUtils.formatTime(context, date)).append('\t');
			data.append(d != null ? d.getName() : "").append('\t');
			data.append(d != null ? d.getPosition() : "").append('\t');
			data.append(visit.getPlace()).append('\t');
			data.append(visit.getCity()).append('\n');
			return data.toString().getBytes();
		}
	}

	/**
	 * Needs at least four bytes, one more than a GET, and then splits the header the same way. Row
	 * layouts: bmi has two floats; sleep has one int stored as the third value; activity has five
	 * values; pulse has one int; pressure has three ints; glucose has one float. Medicament and
	 * visit rows point to existing entries instead.
	 */
	private static byte[] handlePut(PeerConnection socket, byte[] packet) {
		if (packet.length < 4) {
			Logger.error("Invalid header of PUT request");
			return new byte[]{'x'};
		}

		String request = new String(packet, 2, packet.length - 2);
		int nl = request.indexOf('\n');
		if (nl < 0) {
			Logger.error("Invalid header of PUT request");
			return new byte[]{'x'};
		}
		String type = request.substring(0, nl);
		String body = request.substring(nl + 1);

		if (type.equals("bmi")) {
			return savePairRows(MeasureType.BMI, socket, body);
		}
		if (type.equals("sleep")) {
			return saveSecondaryRows(MeasureType.Sleep, socket, body);
		}
		if (type.equals("activity")) {
			return saveMeasurementRows(MeasureType.Activity, socket, body);
		}
		if (type.equals("pulse")) {
			return saveIntRows(MeasureType.HeartRate, socket, body);
		}
		if (type.equals("pressure")) {
			return saveTripleRows(MeasureType.BloodPressure, socket, body);
		}
		if (type.equals("glucose")) {
			return saveFloatRows(MeasureType.Glucose, socket, body);
		}
		if (type.equals("medicament")) {
			return saveMedicaments(socket, body);
		}
		if (type.equals("visit")) {
			return saveVisits(socket, body);
		}
		Logger.error("Invalid GET request");
		return new byte[]{'x'};
	}

	private static byte[] savePairRows(MeasureType type, PeerConnection socket, String body) {
		return importRows(new FloatPairRow(), 2, type, socket, body);
	}

	private static byte[] saveIntRows(MeasureType type, PeerConnection socket, String body) {
		return importRows(new IntRow(), 1, type, socket, body);
	}

	/**
	 * Each row has the four shared fields plus a medicament id. An unknown id is logged and
	 * skipped. For a known one, a Done medicament record is saved for the row's person, and a
	 * Medicament built from the found one is saved with that record's id.
	 */
	private static byte[] saveMedicaments(PeerConnection socket, String body) {
		Context context = socket.getContext();
		MedilioDatabaseHelper helper = new MedilioDatabaseHelper(context);
		for (String line : TextUtils.split(body, "\n")) {
			String[] fields = TextUtils.split(line, "\t");
			if (fields.length != 5) {
				Logger.debug("Invalid packet row", line);
				continue;
			}
			EntryRow entry = new EntryRow(context, helper, fields);
			int medicamentId = NumberParser.parseInt(fields[4]);
			Medicament medicament = helper.getMedicamentDao().getMedicament(medicamentId);
			if (medicament == null) {
				Logger.warn("Oprhaned medicament");
				continue;
			}
			Record record = new Record(RecordType.Medicament, entry.personId);
			record.setDate(entry.endDate);
			record.setRecordStatus(PreparationState.Done);
			record.setScheduledDate(entry.startDate);
			record.setSchedulerRepetitionId(entry.rowId);
			helper.getRecordDao().save(record);
			Medicament m = new Medicament(medicament);
			m.setRecordId(record.getId());
			helper.getMedicamentDao().saveMedicament(m);
			socket.notifyDataChanged();
		}
		return new byte[]{'y'};
	}

	private static byte[] saveSecondaryRows(MeasureType type, PeerConnection socket, String body) {
		return importRows(new IntSecondaryRow(), 1, type, socket, body);
	}

	/**
	 * Each row has the four shared fields plus a visit id. If the visit's record is Prepared, it
	 * is completed in place and keeps its person. If it is Templated, a new Done record and a
	 * Visit built from the found one are saved instead. Any other state skips the row without a
	 * notification.
	 */
	private static byte[] saveVisits(PeerConnection socket, String body) {
		Context context = socket.getContext();
		MedilioDatabaseHelper helper = new MedilioDatabaseHelper(context);
		for (String line : TextUtils.split(body, "\n")) {
			String[] fields = TextUtils.split(line, "\t");
			if (fields.length != 5) {
				Logger.debug("Invalid packet row", line);
				continue;
			}
			EntryRow entry = new EntryRow(context, helper, fields);
			int visitId = NumberParser.parseInt(fields[4]);
			Visit visit = helper.getVisitDao().findById(visitId);
			if (visit == null) {
				Logger.warn("Oprhaned visit");
				continue;
			}
			Record record = visit.loadRecord(helper);
			if (record.getRecordStatus() == PreparationState.Prepared) {
				record.setDate(entry.endDate);
				record.setRecordStatus(PreparationState.Done);
				record.setScheduledDate(entry.startDate);
				record.setSchedulerRepetitionId(entry.rowId);
				helper.getRecordDao().save(record);
			} else if (record.getRecordStatus() == PreparationState.Templated) {
				record = new Record(RecordType.Visit, entry.personId);
				record.setDate(entry.endDate);
				record.setRecordStatus(PreparationState.Done);
				record.setScheduledDate(entry.startDate);
				record.setSchedulerRepetitionId(entry.rowId);
				helper.getRecordDao().save(record);
				Visit v = new Visit(visit);
				v.setRecordId(record.getId());
				helper.getVisitDao().save(v);
			} else {
				continue;
			}
			socket.notifyDataChanged();
		}
		return new byte[]{'y'};
	}

	private static byte[] saveTripleRows(MeasureType type, PeerConnection socket, String body) {
		return importRows(new TripleRow(), 3, type, socket, body);
	}

	/**
	 * The activity writer gets the connection so it can open the database while applying values.
	 */
	private static byte[] saveMeasurementRows(MeasureType type, PeerConnection socket, String body) {
		return importRows(new MeasurementRow(socket), 5, type, socket, body);
	}
}
