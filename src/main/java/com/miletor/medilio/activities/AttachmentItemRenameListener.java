/*
 * In edit mode, tapping a row opens an input dialog filled in with the attachment's current name.
 * The entered name goes to an AttachmentRenameCallback bound to that attachment.
 */
package com.miletor.medilio.activities;

import android.view.View;
import android.widget.AdapterView;

import com.miletor.medilio.R;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.views.DialogHelper;

/**
 * In edit mode, a tapped attachment asks for a new name.
 */
class AttachmentItemRenameListener implements AdapterView.OnItemClickListener {

	final AttachmentActivity activity;

	AttachmentItemRenameListener(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Attachment attachment = (Attachment) parent.getItemAtPosition(position);
		// The callback holds the attachment object itself rather than its position, so a list
		// change before submit does not redirect the rename.
		DialogHelper.showInputDialog(activity, activity.getResources().getString(R.string.attachment_rename),
				attachment.getName(), false, new AttachmentRenameCallback(activity, attachment));
	}
}
