/*
 * Converts between recurrence kinds and their stored integer codes, with base-10 text parsing and
 * Unknown as the fallback.
 */
package com.miletor.medilio.measure;

public enum RecurrenceType {

    Unknown(0),
    Once(1),
    Hourly(2),
    Daily(3),
    Weekly(4),
    Monthly(5),
    /**
     * Codes jump from 5 to 8 here, so 6 and 7 are unassigned.
     */
    Yearly(8),
    FirstDayInMonth(9),
    LastDayInMonth(10);

	private final int code;
	
	RecurrenceType(int code) {
		this.code = code;
	}
	
	public static RecurrenceType fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return RecurrenceType.Unknown;
		}
	}

	/**
	 * Codes 6 and 7, like any other unlisted number, come back as Unknown.
	 */
	public static RecurrenceType fromCode (int code) {
		switch (code) {
			case 0: return Unknown;
			case 1: return Once;
			case 2: return Hourly;
			case 3: return Daily;
			case 4: return Weekly;
			case 5: return Monthly;
			case 8: return Yearly;
			case 9: return FirstDayInMonth;
			case 10: return LastDayInMonth;
			default: return RecurrenceType.Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
