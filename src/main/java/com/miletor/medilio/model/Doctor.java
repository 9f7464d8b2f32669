/*
 * Contact card for a doctor: name, position, phone, email, city, place, address and notes, all as
 * strings, with the photo handling inherited from ImageModel.
 */
package com.miletor.medilio.model;

public class Doctor extends ImageModel {

	private String name;
	private String position;

	private String phone;
	private String email;

	private String city;
	private String place;
	private String address;

	private String notes;

	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

	public String getPosition() {

		return position;
	}

	public void setPosition(String position) {

		this.position = position;
	}

	public String getEmail() {

		return email;
	}

	public void setEmail(String email) {

		this.email = email;
	}

	public String getPhone() {

		return phone;
	}

	public void setPhone(String phone) {

		this.phone = phone;
	}

	public String getAddress() {

		return address;
	}

	public void setAddress(String address) {

		this.address = address;
	}

	public String getCity() {

		return city;
	}

	public void setCity(String city) {

		this.city = city;
	}

	public String getPlace() {

		return place;
	}

	public void setPlace(String place) {

		this.place = place;
	}

	public String getNotes() {

		return notes;
	}

	public void setNotes(String notes) {

		this.notes = notes;
	}

	/**
	 * Includes the inherited id through getId; fields that are null print as the text null, and
	 * the image is left out.
	 */
	@Override
	public String toString() {

		return "Doctor{" + "id='" + getId() + '\'' + ", name='" + name + '\'' + ", position='" + position + '\'' + ", email='" + email + '\'' + ", phone='" + phone + '\'' + ", address='" + address
				+ '\'' + ", city='" + city + '\'' + ", place='" + place + '\'' + ", notes='" + notes + '\'' + '}';
	}

}
