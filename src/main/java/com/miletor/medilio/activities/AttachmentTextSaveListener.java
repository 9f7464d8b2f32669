package com.miletor.medilio.activities;

import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.views.DialogHelper;

/**
 * Saves the text attachment and closes the screen; a blank title or text keeps the screen open.
 */
class AttachmentTextSaveListener implements View.OnClickListener {

	final AttachmentTextActivity activity;

	AttachmentTextSaveListener(AttachmentTextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isInputValid()) {
			// Saving comes before closing, so the text is stored before the screen finishes.
			activity.saveAttachment();
			activity.closeScreen();
		} else {
			// An invalid input only shows a toast, and the screen stays open.
			DialogHelper.showLongToast(activity, R.string.attachment_text_empty);
		}
	}
}
