/*
 * Converts between three gender values and their codes 0 to 2, parsing base-10 text with Unknown
 * as the fallback, and supplies localized labels and an opposite value.
 */
package com.miletor.medilio.measure;

import android.content.res.Resources;

import com.miletor.medilio.R;

public enum Gender {

    Unknown(0),
	Male	(1),
	Female	(2);

	private final int code;
	
	Gender(int code) {
		this.code = code;
	}
	
	public static Gender fromString (String code) {
		try {
			int _code = Integer.parseInt(code, 10);
			return fromCode(_code);
		} catch (NumberFormatException ex) {
			return Gender.Unknown;
		}
	}

	public static Gender fromCode (int code) {
		switch (code) {
            case 0: return Unknown;
			case 1: return Male;
			case 2: return Female;
			default: return Unknown;
		}
	}
	
	/**
	 * Maps Unknown to Male, Male to Female and Female to Male; only a null argument falls through
	 * every test and yields null.
	 */
	public static Gender opposite(Gender gender) {
		return gender == Unknown ? Male : gender == Male ? Female : gender == Female ? Male : null;
	}
	
	public int getCode() {
		return this.code;
	}

    /**
     * Any code outside 0 to 2 shows the unknown label.
     */
    public String getLabel(Resources r) {
        switch (this.code) {
            case 0:
                return r.getString(R.string.e_gender_unknown);
            case 1:
                return r.getString(R.string.e_gender_male);
            case 2:
                return r.getString(R.string.e_gender_female);
            default:
                return r.getString(R.string.e_gender_unknown);
        }
    }
}
