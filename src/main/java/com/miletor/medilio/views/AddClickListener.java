/*
 * Forwards a click on the add button to the owning TimeList's addTime.
 */
package com.miletor.medilio.views;

import android.view.View;

class AddClickListener implements View.OnClickListener {
	final TimeList owner;
	
	AddClickListener(TimeList timeList) {
		owner = timeList;
	}
	
	@Override
	public void onClick(View v) {
		owner.addTime();
	}
}
