/*
 * Classifies the device from its display. The physical diagonal in inches decides whether it is a
 * tablet, and for a tablet the shorter side in density-independent pixels picks the size class;
 * isLandscape reads the current orientation.
 */
package com.miletor.medilio.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.miletor.common.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class ScreenUtils {

	private static final AtomicInteger nextId = new AtomicInteger(1);

	public static float getScreenDiagonal(Context context) {
	    float diagonal=0;
	    try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float x = dm.widthPixels / dm.xdpi;
			float y = dm.heightPixels / dm.ydpi;
			// Inches come from pixels divided by dots per inch. For example, 1080 by 1920 pixels
			// at 480 dpi gives 2.25 and 4.0, and a diagonal of about 4.59. Any failure returns 0.
			diagonal = (float)Math.sqrt(Math.pow(x, 2)+Math.pow(y, 2));
	    } catch (Throwable e) {
	    	Logger.error("Failed to compute screen size", e);
	    }
	    return diagonal;
	}

	public static DeviceType getDeviceType(Activity activity) {
		if (isTablet(activity)) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                
                // Taking the shorter side keeps the class the same in both orientations. For
                // example, 1200 by 1920 pixels at density 2.0 gives 600 dp, which is not over 600
                // but is over 500, so the result is Tablet7.
                float dpWidth = Math.min(metrics.widthPixels / metrics.density,
                                metrics.heightPixels / metrics.density);

                // A tablet whose shorter side is 500 dp or less is still reported as Smartphone.
                if (dpWidth > 720) {
                        return DeviceType.Tablet10;
                } else if (dpWidth > 600) {
                        return DeviceType.Tablet7;
                } else if (dpWidth > 500) {
                        return DeviceType.Tablet7;
                } 

                return DeviceType.Smartphone;
		} else {
			return DeviceType.Smartphone;
		}
	}

	public static boolean isTablet(Context context) {
		// A failed diagonal computation returns 0 and so reads as not a tablet.
		return getScreenDiagonal(context) >= 6.0f;
	}
	
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
