package com.miletor.styling;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies styling to a whole view tree.
 */
public class ViewStyler {

	/**
	 * Sets the typeface on every text view (buttons and edit fields included) in the tree under
	 * the given view; a null view is skipped.
	 */
	public static void applyTypeface(Context context, View view, Typeface typeface) {
		// Text views are styled and not descended into; a null view matches neither branch. The
		// recursion goes as deep as the tree.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTypeface(context, group.getChildAt(i), typeface);
			}
		}
	}

}
