/*
 * Converts between the roles Unknown, Patient and Doctor and codes 0 to 2, returning Unknown for
 * text that fails base-10 parsing, for null, or for any other number.
 */
package com.miletor.medilio.measure;

public enum PersonRole {

    Unknown(0),
	Patient	(1),
	Doctor	(2);

	private final int code;
	
	PersonRole(int code) {
		this.code = code;
	}
	
	public static PersonRole fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return PersonRole.Unknown;
		}
	}

	public static PersonRole fromCode (int code) {
		switch (code) {
            case 0: return Unknown;
			case 1: return Patient;
			case 2: return Doctor;
			default: return Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
