/*
 * Passes a captured photo's URI to AttachmentActivity to be saved as an image attachment. The
 * photo date and rotation angle it also receives are not used.
 */
package com.miletor.medilio.activities;

import android.net.Uri;

import media.capture.camera.intent.helper.PhotoResultListener;

import java.util.Date;

class AttachmentPhotoListener implements PhotoResultListener {
	final AttachmentActivity activity;
	AttachmentPhotoListener(AttachmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPhotoResult(Date date, Uri image, int angle) {
		activity.saveImageAttachment(image);
	}
}
