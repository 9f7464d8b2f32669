/*
 * Converts between the four categories and the integer codes 0 to 3 they store; fromString parses
 * base-10 text, and unparsable text, null or any other number all come back as Unknown.
 */
package com.miletor.medilio.measure;

public enum Category {

    Unknown(0),
	Persons	(1),
	Doctors	(2),
	Records	(3);

	private final int code;
	
	Category(int code) {
		this.code = code;
	}
	
	public static Category fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return Category.Unknown;
		}
	}

	public static Category fromCode (int code) {
		switch (code) {
            case 0: return Unknown;
			case 1: return Persons;
			case 2: return Doctors;
			case 3: return Records;
			default: return Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
