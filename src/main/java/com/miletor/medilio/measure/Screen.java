/*
 * Maps the codes 0 to 2 to screens, with any other code giving Unknown; there is no string parser
 * here.
 */
package com.miletor.medilio.measure;

public enum Screen {

	Unknown(0),
	Dashboard	(1),
	Calendar	(2);

	private final int code;
	
	Screen(int code) {
		this.code = code;
	}
	
	public static Screen fromCode (int code) {
		switch (code) {
            case 0: return Unknown;
			case 1: return Dashboard;
			case 2: return Calendar;
			default: return Unknown;
		}
	}
	
	public int getCode() {
		return this.code;
	}

}
