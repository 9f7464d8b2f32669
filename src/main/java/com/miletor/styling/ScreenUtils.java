/*
 * getScreenDiagonal converts the screen's pixel size to inches using the x and y dpi and returns
 * the diagonal; isLargeScreen treats 6 inches or more as large. nextId hands out ids from a shared
 * atomic counter.
 */
package com.miletor.styling;

import android.content.Context;
import android.util.DisplayMetrics;

import com.miletor.common.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class ScreenUtils {
	private static final AtomicInteger idCounter = new AtomicInteger(1);

	public static float getScreenDiagonal(Context ctx) {
		float diagonal = 0;
		try {
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			float x = dm.widthPixels / dm.xdpi;
			float y = dm.heightPixels / dm.ydpi;
			// Example: 1080x1920 pixels at 440 dpi gives 2.45 by 4.36 inches, about 5.0 inches
			// diagonal, so not large. On any failure the result is 0.
			diagonal = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		} catch (Throwable t) {
			Logger.error("Failed to compute screen size", t);
		}
		return diagonal;
	}

	public static int nextId() {
		while (true) {
			int result = idCounter.get();
			// generate next id, skipping 0
			int newValue = result + 1;
			if (newValue > 0x00ffffff)
				newValue = 1; // Roll over to 1, not 0.
			// Compare-and-set retries when another thread has moved the counter, so concurrent
			// callers get distinct ids in 1..0xFFFFFF until the counter wraps back to 1.
			if (idCounter.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	public static boolean isLargeScreen(Context ctx) {
		return getScreenDiagonal(ctx) >= 6f;
	}

}
