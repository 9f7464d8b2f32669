/*
 * Small text helpers that treat null and empty strings alike, build separated lists, compare a
 * field's text with a value and make search forms of text.
 */
package com.miletor.medilio.util;

import android.text.TextUtils;
import android.widget.EditText;

import java.text.Normalizer;
import java.util.Locale;

public class StringUtils {
	public static String nullToEmpty(String value) {
		// TextUtils.isEmpty is true for both null and "", so both give "".
		return (TextUtils.isEmpty(value)) ? "" : value;
	}
	
	/**
	 * The separator goes only between items. With ", ", an empty buffer plus "b" gives "b", and
	 * "a" plus "b" gives "a, b". A null or empty value changes nothing.
	 */
	public static void appendIfNotEmpty(StringBuilder buffer, String separator, String value) {
		if (!TextUtils.isEmpty(value)) {
			if (buffer.length() > 0) {
				buffer.append(separator);
			}
			buffer.append(value);
		}
	}

	/**
	 * A null value matches an empty field. Otherwise the match is exact, with no trimming or case
	 * folding.
	 */
	static public boolean textMatches(String value, EditText text) {
		boolean result = true;
		String textValue = text.getText().toString();
		if (value == null) {
			result = (textValue.length() == 0);
		} else if (!value.equals(textValue)) {
			result = false;
		}
		return result;
	}
	
	public static String capitalize(String value) {
		// Only the first character is upper-cased, in the default locale, so "abc" gives "Abc";
		// null or "" gives "".
		return TextUtils.isEmpty(value) ? "" : value.substring(0, 1).toUpperCase() + value.substring(1);
	}

	/**
	 * Search form of a text: lower case, with the accents taken off (for example "Plávanie" gives
	 * "plavanie"); null gives "".
	 */
	public static String normalize(String value) {
		if (value == null) {
			return "";
		}
		// NFD splits each accented letter into its base letter plus a combining mark, and the
		// \p{M} pattern removes those marks before lower-casing in the default locale.
		return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.getDefault());
	}
}
