/*
 * Holds one medication entry of a record: a day period and five pairs of name and value strings.
 * It is linked to its record by id, and the Record object is loaded lazily through the database
 * helper. setRecordId and setRecord keep the id and the cached object in step, so getRecord loads
 * again only after the id changes.
 */
package com.miletor.medilio.model;

import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.measure.DayPeriod;

public class Medicament extends Interval {

	/**
	 * Zero when no record is linked, which is what setRecord(null) sets.
	 */
	private int recordId = 0;
	private Record record;
	private DayPeriod dayPeriod = DayPeriod.Unknown;

	private String name1;
	private String name2;
	private String name3;
	private String name4;
	private String name5;

	private String value1;
	private String value2;
	private String value3;
	private String value4;
	private String value5;

	public Medicament() {

		super();
	}

	/**
	 * Copies the record id, the day period and the ten strings but not the cached Record, so the
	 * copy loads its own on its first getRecord.
	 */
	public Medicament(Medicament medicament) {

		this.recordId = medicament.recordId;
		this.dayPeriod = medicament.dayPeriod;
		this.name1 = medicament.name1;
		this.name2 = medicament.name2;
		this.name3 = medicament.name3;
		this.name4 = medicament.name4;
		this.name5 = medicament.name5;

		this.value1 = medicament.value1;
		this.value2 = medicament.value2;
		this.value3 = medicament.value3;
		this.value4 = medicament.value4;
		this.value5 = medicament.value5;
	}

	public int getRecordId() {

		return recordId;
	}

	/**
	 * A record that is not found is replaced by a blank Record, which is cached as well, so the
	 * result is never null and later calls make no new query until setRecordId changes the id.
	 */
	public Record getRecord(MedilioDatabaseHelper helper) {

		if (record == null) {

			record = helper.getRecordDao().findById(recordId);
		}

		if (record == null) {
			record = new Record();
		}

		return record;
	}

	/**
	 * The cache is dropped only when the id differs; setting the same id keeps the Record already
	 * loaded.
	 */
	public void setRecordId(int recordId) {

		if (this.recordId != recordId) {
			this.record = null;
		}

		this.recordId = recordId;
	}

	public void setRecord(Record record) {

		this.record = record;
		this.recordId = record == null ? 0 : record.getId();
	}

	public void setDayPeriod(DayPeriod dayPeriod) {

		this.dayPeriod = dayPeriod;
	}

	public void setName1(String name1) {

		this.name1 = name1;
	}

	public DayPeriod getDayPeriod() {

		return dayPeriod;
	}

	public void setName2(String name2) {

		this.name2 = name2;
	}

	public String getName1() {

		return name1;
	}

	public void setName3(String name3) {

		this.name3 = name3;
	}

	public String getName2() {

		return name2;
	}

	public void setName4(String name4) {

		this.name4 = name4;
	}

	public String getName3() {

		return name3;
	}

	public void setName5(String name5) {

		this.name5 = name5;
	}

	public String getName4() {

		return name4;
	}

	public void setValue1(String value1) {

		this.value1 = value1;
	}

	public String getName5() {

		return name5;
	}

	public void setValue2(String value2) {

		this.value2 = value2;
	}

	public String getValue1() {

		return value1;
	}

	public void setValue3(String value3) {

		this.value3 = value3;
	}

	public void setValue4(String value4) {

		this.value4 = value4;
	}

	public void setValue5(String value5) {

		this.value5 = value5;
	}

	public String getValue2() {

		return value2;
	}

	public String getValue3() {

		return value3;
	}

	public String getValue4() {

		return value4;
	}

	public String getValue5() {

		return value5;
	}

	@Override
	public String toString() {

		return "Medicament{" + "recordId=" + recordId + ", dayPeriod=" + dayPeriod + ", name1='" + name1 + '\'' + ", name2='" + name2 + '\'' + ", name3='" + name3 + '\'' + ", name4='" + name4
				+ '\'' + ", name5='" + name5 + '\'' + ", value1='" + value1 + '\'' + ", value2='" + value2 + '\'' + ", value3='" + value3 + '\'' + ", value4='" + value4 + '\'' + ", value5='"
				+ value5 + '\'' + '}';
	}
}
