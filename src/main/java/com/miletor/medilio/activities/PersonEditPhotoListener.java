/*
 * Hands a picked photo's URI to the person editor's applyPickedPhoto. The date and angle that come
 * with it are dropped.
 */
package com.miletor.medilio.activities;

import android.net.Uri;

import media.capture.camera.intent.helper.PhotoResultListener;

import java.util.Date;

class PersonEditPhotoListener implements PhotoResultListener {
	final PersonEditActivity activity;
	PersonEditPhotoListener(PersonEditActivity activity) {
		this.activity =  activity;
	}
	
	@Override
	public void onPhotoResult(Date date, Uri photoUri, int angle) {
		activity.applyPickedPhoto(photoUri);
	}
}
