package com.miletor.medilio.activities;

import android.net.Uri;

import a.a.a.a.a.b_2;

import java.util.Date;

/**
 * Passes a picked photo to the person editor; the date and angle are ignored.
 */
class PersonEditPhotoListener implements b_2 {
	final PersonEditActivity activity;
	PersonEditPhotoListener(PersonEditActivity activity) {
		this.activity =  activity;
	}
	
	@Override
	public void a(Date date, Uri photoUri, int angle) {
		activity.applyPickedPhoto(photoUri);
	}
}
