package com.miletor.medilio.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.miletor.styling.ViewStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * FontLoader loads a supported Roboto font by name.
 */
public class FontLoader
{

	/**
	 * Maps each supported style name to its asset path; a name not listed gives a null path.
	 */
	static Map fontPaths = new HashMap();

	static
	{
		fontPaths.put("Regular", "fonts/Roboto-Regular.ttf");
		fontPaths.put("Light", "fonts/Roboto-Light.ttf");
		fontPaths.put("Bold", "fonts/Roboto-Bold.ttf");
		fontPaths.put("Thin", "fonts/Roboto-Thin.ttf");
	}

	// Keep track of the loaded fonts, keyed by font name
	private static Map fontCache = new HashMap();

	public static Typeface getThinFont(Context context)
	{
		return loadFont(context, "Thin");
	}

	/**
	 * Load the specific Roboto font.
	 *
	 * @param context
	 * @param name
	 *            The name of the font. Valid names: "Regular", "Light", "Bold", "Thin"
	 * @return The cached or newly loaded Typeface.
	 */
	private static Typeface loadFont(Context context, String name)
	{
		String path = (String) fontPaths.get(name);

		// The cache is a plain HashMap with no locking, so calls are expected from a single thread
		// such as the UI thread.
		if (!fontCache.containsKey(name))
		{
			fontCache.put(name, Typeface.createFromAsset(context.getAssets(),
					path));
		}

		return (Typeface) fontCache.get(name);
	}

	public static void applyFont(Context context, View root)
	{
		// The whole view tree gets the light font, not the regular one.
		Typeface lightFont = getLightFont(context);

		ViewStyler.applyTypeface(context, root, lightFont);
	}

	public static Typeface getLightFont(Context context)
	{

		return loadFont(context, "Light");
	}

	public static Typeface getBoldFont(Context context)
	{

		return loadFont(context, "Bold");
	}

	public static Typeface getRegularFont(Context context)
	{

		return loadFont(context, "Regular");
	}

}
