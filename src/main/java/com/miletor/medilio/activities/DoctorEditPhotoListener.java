package com.miletor.medilio.activities;

import android.graphics.Bitmap;
import android.net.Uri;

import a.a.a.a.a.b_2;

import com.miletor.medilio.util.ImageUtils;
import com.miletor.styling.ScreenUtils;

import java.util.Date;

/**
 * Receives a picked photo and shows it as the doctor's picture. The interface b_2 is used as it
 * stands.
 */
class DoctorEditPhotoListener implements b_2 {
	final DoctorEditActivity activity;
	DoctorEditPhotoListener(DoctorEditActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(Date date, Uri photoUri, int angle) {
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
