package com.miletor.medilio.activities;

import android.view.View;

/**
 * Saves the recorded clips and closes the voice screen; a clip still recording is stopped first
 * so its file is complete.
 */
class AttachmentVoiceNextListener implements View.OnClickListener {

	final AttachmentVoiceActivity activity;

	AttachmentVoiceNextListener(AttachmentVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.state == VoiceRecordState.RECORDING) {
			// The state changes before stopRecording is called.
			activity.state = VoiceRecordState.STOP;
			activity.stopRecording();
		}
		// saveRecordings needs at least one clip.
		if (!activity.attachments.isEmpty()) {
			activity.saveRecordings();
		}
		// The screen closes whether or not anything was saved.
		activity.closeScreen();
	}
}
