/*
 * Lenient number parsing returns a default instead of throwing; the one-argument forms use 0. It
 * also formats floats with a fixed number of decimals.
 */
package com.miletor.medilio.util;

import static com.miletor.common.log.Logger.info;

import android.text.Editable;

import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberParser {

	public static float parseEditable(Editable editable) {
		return parseFloatValue(editable.toString());
	}

	public static int parseInt(String str) {
		return NumberParser.parseIntOr(str, 0);
	}

	public static float parseFloatValue(String str) {
		return parseFloatOr(str, 0);
	}

	public static int parseIntOr(String str, int defaultValue) {
		int value = defaultValue;
		try {
			value = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// An unparsable or null string leaves the default in place.
			info("Not a float number", e);
		}
		return value;
	}

	public static float parseFloatOr(String str, float defaultValue) {
		float value = defaultValue;
		try {
			// Parses with the default locale first, so "1,5" under a comma-decimal locale gives
			// 1.5. Parsing stops at the first unusable character, so "12abc" gives 12.
			value = DecimalFormat.getInstance().parse(str).floatValue();
		} catch (ParseException e) {
			info("Not a locale depend float number", e);
			try {
				// Fallback for text the locale format rejects, in the plain dot-decimal form.
				value = Float.parseFloat(str);
			} catch (NumberFormatException e1) {
				info("Not a locale independ float number", e1);
			}
		}
		return value;
	}

	public static String formatFloat(float value, int decimalDigits) {
		// Builds the format string: 2 digits gives "%.2f". The output uses the default locale's
		// decimal separator.
		String format = String.format("%%.%df", decimalDigits);
		return String.format(format, value);
	}

}
