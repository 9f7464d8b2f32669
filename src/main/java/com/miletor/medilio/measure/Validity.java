/*
 * Converts between four validity states and codes 0 to 3; fromString parses base-10 text, and
 * unparsable text, null or any code outside 0 to 3 comes back as Unknown.
 */
package com.miletor.medilio.measure;

public enum Validity {

    Unknown(0),
    Active	(1),
    Inactive(2),
    Expired	(3);

	private final int code;
	
	Validity(int code) {
		this.code = code;
	}
	
	public static Validity fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return Validity.Unknown;
		}
	}

	public static Validity fromCode (int code) {
		switch (code) {
            case 0: return Unknown;
			case 1: return Active;
			case 2: return Inactive;
			case 3: return Expired;
			default: return Validity.Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
