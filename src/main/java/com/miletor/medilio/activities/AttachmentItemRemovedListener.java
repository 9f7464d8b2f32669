package com.miletor.medilio.activities;

import com.miletor.medilio.adapters.AttachmentEditListener;
import com.miletor.medilio.model.Attachment;

/**
 * Takes an attachment removed in edit mode off the list; saveAttachments then deletes it.
 */
class AttachmentItemRemovedListener implements AttachmentEditListener {

	final AttachmentActivity activity;

	AttachmentItemRemovedListener(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttachmentRemoved(Attachment item) {
		// The item is queued in pendingDeletes before it leaves the list, so it can still be
		// reached for deletion.
		item.markEnd();
		activity.pendingDeletes.add(item);
		activity.removeAttachment(item);
	}
}
