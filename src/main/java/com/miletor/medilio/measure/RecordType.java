/*
 * Converts between record kinds and codes 0 to 3, with Unknown as the fallback for unparsable
 * text, null and unlisted numbers.
 */
package com.miletor.medilio.measure;

public enum RecordType {

    Unknown(0),
	Visit	(1),
	Tracker	(2),
	Medicament(3);

	private final int code;
	
	RecordType(int code) {
		this.code = code;
	}
	
	public static RecordType fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return RecordType.Unknown;
		}
	}

	/**
	 * Code 0 has no case of its own and reaches Unknown through the default.
	 */
	public static RecordType fromCode (int code) {
		switch (code) {
			case 1: return Visit;
			case 2: return Tracker;
			case 3: return Medicament;
			default: return RecordType.Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
