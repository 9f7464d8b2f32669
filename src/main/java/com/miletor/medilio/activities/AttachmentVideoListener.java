/*
 * Callback for a name prompt about a video file. A submitted name becomes a Video attachment bound
 * to the activity's current entity and added to it. Cancelling creates no attachment.
 */
package com.miletor.medilio.activities;

import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.views.AuthCallback;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Once a name is given, creates a video attachment that stores the file path.
 */
class AttachmentVideoListener implements AuthCallback {
	final AttachmentActivity activity;
	final File file;
	AttachmentVideoListener(AttachmentActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}
	
	@Override
	public void onSubmit(String name) {
		Attachment attachment = new Attachment(name, MediaType.Video);
		attachment.setEntity(activity.entityType, activity.entityId);
		// The attachment data is the file's absolute path encoded as UTF-8 bytes, not the video
		// content, so whatever reads it must decode the bytes back into a path.
		attachment.setData(file.getAbsolutePath().getBytes(Charset.forName("UTF-8")));
		activity.addAttachment(attachment);
	}

	@Override
	public void onCancel() {
	}
}
