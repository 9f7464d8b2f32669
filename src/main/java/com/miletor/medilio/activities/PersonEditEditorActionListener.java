/*
 * Dismisses the on-screen guide when the keyboard's Next action fires in the person editor.
 */
package com.miletor.medilio.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.miletor.medilio.ui.GuideManager;

class PersonEditEditorActionListener implements TextView.OnEditorActionListener {
	final PersonEditActivity activity;
	PersonEditEditorActionListener(PersonEditActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onEditorAction(TextView taxt, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT){
			GuideManager.dismiss();
   		}
		// Returning false leaves the action unconsumed, so the default handling, such as moving
		// focus, still runs.
		return false;
	}
}
