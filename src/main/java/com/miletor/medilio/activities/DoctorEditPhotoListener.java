package com.miletor.medilio.activities;

import android.graphics.Bitmap;
import android.net.Uri;

import media.capture.camera.intent.helper.PhotoResultListener;

import com.miletor.medilio.util.ImageUtils;
import com.miletor.styling.ScreenUtils;

import java.util.Date;

/**
 * Receives a picked photo and shows it as the doctor's picture. The interface PhotoResultListener
 * is used as it stands.
 */
class DoctorEditPhotoListener implements PhotoResultListener {
	final DoctorEditActivity activity;
	DoctorEditPhotoListener(DoctorEditActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPhotoResult(Date date, Uri photoUri, int angle) {
		Bitmap bm;
		
		// Both branches cap the bitmap at 960; only the boolean flag differs between large and
		// small screens.
		if (ScreenUtils.isLargeScreen(activity)) {
			bm = ImageUtils.loadBitmap(activity.getContentResolver(), photoUri, 960, false);
		} else {
			bm = ImageUtils.loadBitmap(activity.getContentResolver(), photoUri, 960, true);
		}
		
		// A photo that cannot be loaded changes nothing, so the doctor keeps the photo shown.
		if (bm == null) {
			return;
		}
		activity.photoChanged = true;
		activity.photoView.setImageBitmap(bm);
		activity.doctor.setBitmap(bm);
	}
}
