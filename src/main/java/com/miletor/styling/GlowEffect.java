/*
 * Tints the platform's overscroll glow by looking up its drawable by name in the android package
 * and applying a SRC_IN color filter. Any failure, including a missing resource, is logged and
 * ignored.
 */
package com.miletor.styling;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.miletor.common.log.Logger;

public class GlowEffect {

	public static void setGlowColor(Context ctx, int color) {
		try {
			 int glowDrawableId = ctx.getResources().getIdentifier("overscroll_glow", "drawable", "android");
			 Drawable androidGlow = ctx.getResources().getDrawable(glowDrawableId);
			 androidGlow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		 }
		 catch(Throwable t) {
			 Logger.error("glowEffect failed",t);
		 }
	}

}
