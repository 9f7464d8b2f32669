package com.miletor.medilio.activities;

import android.media.MediaPlayer;

/**
 * Clears the playing row when a voice clip ends, so its card shows play again.
 */
class AttachmentPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final AttachmentActivity activity;

	AttachmentPlaybackCompletionListener(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// -1 marks no row as playing, so every card shows play again.
		activity.listAdapter.setSelectedPosition(-1);
	}
}
