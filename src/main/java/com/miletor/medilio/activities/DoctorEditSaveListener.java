/*
 * Handles the answer to a save prompt in the doctor editor. Selecting validates and saves, then
 * goes to the back screen or returns a CHANGED result. Cancelling discards attachments and goes
 * back.
 */
package com.miletor.medilio.activities;

import android.app.Activity;
import android.content.Intent;

import com.miletor.medilio.R;
import com.miletor.medilio.callbacks.SelectionListener;
import com.miletor.medilio.measure.Screen;

class DoctorEditSaveListener implements SelectionListener {
	final DoctorEditActivity activity;
	
	DoctorEditSaveListener(DoctorEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
		// If validation fails nothing else runs, so the user stays in the editor.
		if (activity.validateAndSave()){
			// Exits the same way as the delete path: a backAction other than the Unknown code wins
			// over finishing with a result.
			if (activity.backAction != Screen.Unknown.getCode()){
				activity.navigateTo(activity.backAction);
			} else {			
				Intent data = new Intent();
				data.putExtra("CHANGED", true);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}

	@Override
	public void onCancel() {
		activity.deleteAttachments();
		activity.goBack();
	}
}
