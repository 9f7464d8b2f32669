/*
 * Profile of a person: name, description, birth date, free-text medical notes, and role and gender
 * enums, with a photo inherited from ImageModel. Role starts as Patient and gender as Male.
 * nextRecord and nextDate are separate slots that a caller fills; both stay null until set, and
 * setting one does not change the other.
 */
package com.miletor.medilio.model;

import com.miletor.medilio.measure.Gender;
import com.miletor.medilio.measure.PersonRole;

import java.util.Date;

public class Person extends ImageModel {

	private String name;
	private String description;

	private Date birthDate;
	private String bloodGroup;
	private String allergies;
	private String diopter;
	private String other;

	private PersonRole personType = PersonRole.Patient;
	private Gender gender = Gender.Male;

	private Record nextRecord = null;
	private Date nextDate = null;

	public String getName() {

		return name;
	}

	public void setNextRecord(Record nextRecord) {

		this.nextRecord = nextRecord;
	}

	public void setGender(Gender gender) {

		this.gender = gender;
	}

	public void setPersonType(PersonRole personType) {

		this.personType = personType;
	}

	public void setName(String name) {

		this.name = name;
	}

	public void setBirthDate(Date birthDate) {

		this.birthDate = birthDate;
	}

	public PersonRole getPersonType() {

		return personType;
	}

	public void setDescription(String description) {

		this.description = description;
	}

	public void setNextDate(Date nextDate) {

		this.nextDate = nextDate;
	}

	public String getDescription() {

		return description;
	}

	public void setBloodGroup(String bloodGroup) {

		this.bloodGroup = bloodGroup;
	}

	public Date getBirthDate() {

		return birthDate;
	}

	public void setAllergies(String allergies) {

		this.allergies = allergies;
	}

	public Gender getGender() {

		return gender;
	}

	public void setDiopter(String diopter) {

		this.diopter = diopter;
	}

	public String getBloodGroup() {

		return bloodGroup;
	}

	public void setOther(String other) {

		this.other = other;
	}

	public String getAllergies() {

		return allergies;
	}

	public String getDiopter() {

		return diopter;
	}

	public String getOther() {

		return other;
	}

	public Record getNextRecord() {

		return nextRecord;
	}

	public Date getNextDate() {

		return nextDate;
	}

	/**
	 * A null nextRecord or nextDate prints as is null rather than null, and a set nextRecord is
	 * expanded through its own toString. Allergies appear under the alergic label, and the photo
	 * is left out.
	 */
	@Override
	public String toString() {

		return "Person{" + "id='" + getId() + '\'' + ", name='" + name + '\'' + ", type=" + personType + ", description='" + description + '\'' + ", birthDate=" + birthDate + ", bloodGroup='"
				+ bloodGroup + '\'' + ", gender=" + gender + ", alergic='" + allergies + '\'' + ", diopter='" + diopter + '\'' + ", other='" + other + '\'' + ", nextRecord='"
				+ (nextRecord != null ? nextRecord.toString() : "is null") + '\'' + ", nextDate='" + (nextDate != null ? nextDate.toString() : "is null") + '\'' + '}';
	}

}
