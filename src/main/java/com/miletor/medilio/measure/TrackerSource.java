/*
 * Converts between the tracker sources Unknown, Manual and Sensor and codes 0 to 2, with Unknown
 * returned for unparsable text, null or any other number.
 */
package com.miletor.medilio.measure;

public enum TrackerSource {

    Unknown(0),
	Manual	(1),
	Sensor	(2);

	private final int code;
	
	TrackerSource(int code) {
		this.code = code;
	}
	
	public static TrackerSource fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return TrackerSource.Unknown;
		}
	}

	public static TrackerSource fromCode (int code) {
		switch (code) {
			case 0: return Unknown;
			case 1: return Manual;
			case 2: return Sensor;
			default: return TrackerSource.Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
