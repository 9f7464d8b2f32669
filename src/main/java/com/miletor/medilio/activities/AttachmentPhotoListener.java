package com.miletor.medilio.activities;

import android.net.Uri;

import a.a.a.a.a.b_2;

import java.util.Date;

/**
 * Stores a picked image as an attachment; the date and angle are ignored.
 */
class AttachmentPhotoListener implements b_2 {
	final AttachmentActivity activity;
	AttachmentPhotoListener(AttachmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(Date date, Uri image, int angle) {
		activity.saveImageAttachment(image);
	}
}
