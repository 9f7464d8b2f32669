/*
 * Handles the answer to deleting the doctor being edited. Confirming removes the doctor and its
 * attachments and then leaves the editor. Cancelling discards the editor's attachments and goes
 * back.
 */
package com.miletor.medilio.activities;

import android.app.Activity;
import android.content.Intent;

import com.miletor.common.log.Logger;
import com.miletor.medilio.R;
import com.miletor.medilio.callbacks.SelectionListener;
import com.miletor.medilio.measure.Category;
import com.miletor.medilio.measure.Screen;

class DoctorEditDeleteListener implements SelectionListener {
	final DoctorEditActivity activity;
	
	DoctorEditDeleteListener(DoctorEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect() {
		// Deleting is only valid for a doctor that is already stored, so Logger.check is given
		// false for a new doctor.
		Logger.check(!activity.doctor.isNew(), "Illegal object state");
		activity.deleteAttachments();		
		activity.databaseHelper.getDoctorDao().deleteDoctor(activity.doctor);
		// The doctor's attachments are removed by category and id, separately from the DAO delete above.
		activity.databaseHelper.getAttachmentDao().deleteByEntity(Category.Doctors, activity.doctor.getId());
		// A known back screen is navigated to directly. Otherwise the caller gets RESULT_OK with a
		// DELETED extra set to true.
		if (activity.backAction != Screen.Unknown.getCode()){
			activity.navigateTo(activity.backAction);
		} else {
			Intent data = new Intent();
			data.putExtra("DELETED", true);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			// This is called right after finish() so that closing uses the slide animations
			// instead of the default transition.
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onCancel() {
		activity.deleteAttachments();
		activity.goBack();
	}
}
