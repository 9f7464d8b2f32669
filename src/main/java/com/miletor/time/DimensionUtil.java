package com.miletor.time;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent sizes into pixels for the current display.
 */
public class DimensionUtil {

	public static int dpToPx(Resources res, float dp) {
		// The cast truncates: 1.7 dp at density 1.5 is 2.55 px, which gives 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
