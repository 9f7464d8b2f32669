/*
 * Forwards a click on a row's time text to the owning TimeList's onTextClicked, passing the
 * clicked view.
 */
package com.miletor.medilio.views;

import android.view.View;

class TextClickListener implements View.OnClickListener {
	final TimeList owner;
	
	TextClickListener(TimeList timeList) {
		owner = timeList;
	}
	
	@Override
	public void onClick(View v) {
		owner.onTextClicked(v);
	}
}
