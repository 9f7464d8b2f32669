/*
 * Click listener that hands any tap, whatever view was tapped, to the image viewer's
 * finishWithTransition.
 */
package com.miletor.medilio.activities;

import android.view.View;

/**
 * Closes the image viewer.
 */
class AttachmentImageBackListener implements View.OnClickListener {

	final AttachmentImageActivity activity;

	AttachmentImageBackListener(AttachmentImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithTransition();
	}
}
