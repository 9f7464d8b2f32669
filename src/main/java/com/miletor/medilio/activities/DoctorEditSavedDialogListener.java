/*
 * Reacts to the data-saved dialog shown by DoctorEditSaveClickListener, and reaches the editor
 * through that listener's activity field.
 */
package com.miletor.medilio.activities;

import android.app.Activity;
import android.content.Intent;

import com.miletor.medilio.R;
import com.miletor.medilio.callbacks.SelectionListener;

class DoctorEditSavedDialogListener implements SelectionListener {
	final DoctorEditSaveClickListener clickListener;
	DoctorEditSavedDialogListener(DoctorEditSaveClickListener clickListener) {
		this.clickListener = clickListener;
	}		
	@Override
	public void onSelect() {
		// Confirming always finishes the editor with RESULT_OK and a CHANGED extra, whatever
		// backAction holds, unlike DoctorEditSaveListener.
		Intent data = new Intent();
		data.putExtra("CHANGED", true);
		clickListener.activity.setResult(Activity.RESULT_OK, data);
		clickListener.activity.finish();
		clickListener.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onCancel() {
		// Cancelling still discards the editor's attachments before going back.
		clickListener.activity.deleteAttachments();
		clickListener.activity.goBack();
	}
}
