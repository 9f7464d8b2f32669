/*
 * Handles the rename dialog's result: a submitted name is set on the attachment given at
 * construction, then saveAttachments stores the list. Cancelling changes nothing.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.views.AuthCallback;

/**
 * Gives the attachment the entered name and stores the list.
 */
class AttachmentRenameCallback implements AuthCallback {

	final AttachmentActivity activity;
	final Attachment attachment;

	AttachmentRenameCallback(AttachmentActivity activity, Attachment attachment) {
		this.activity = activity;
		this.attachment = attachment;
	}

	@Override
	public void onSubmit(String name) {
		attachment.setName(name);
		activity.saveAttachments();
	}

	@Override
	public void onCancel() {
	}
}
