/*
 * Converts between four preparation states and codes 0 to 3; fromString parses base-10 text, and a
 * failure to parse, null input or a number above 3 or below 0 maps to Unknown.
 */
package com.miletor.medilio.measure;

public enum PreparationState {

    Unknown(0),
    Prepared(1),
    Done(2),
    Templated(3);

	private final int code;
	
	PreparationState(int code) {
		this.code = code;
	}
	
	public static PreparationState fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return PreparationState.Unknown;
		}
	}

	public static PreparationState fromCode (int code) {
		switch (code) {
			case 0: return Unknown;
			case 1: return Prepared;
			case 2: return Done;
			case 3: return Templated;
			default: return PreparationState.Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
