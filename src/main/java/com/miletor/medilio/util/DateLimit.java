/*
 * Tells PickerDialogs whether a limit date is a minimum, a maximum, or ignored.
 */
package com.miletor.medilio.util;

public enum DateLimit {
	HAS_STARTED,
	HAS_ENDED,
	UNKNOWN;
}
