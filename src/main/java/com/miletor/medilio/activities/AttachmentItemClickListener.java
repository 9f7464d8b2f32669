package com.miletor.medilio.activities;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.model.Attachment;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Opens a tapped attachment of the static list: images in the viewer, texts in the text editor,
 * voice clips play or stop in place and videos go to the default viewer.
 */
class AttachmentItemClickListener implements AdapterView.OnItemClickListener {

	final AttachmentActivity activity;

	AttachmentItemClickListener(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items must be Attachments; anything else throws ClassCastException.
		Attachment attachment = (Attachment) parent.getItemAtPosition(position);
		MediaType type = attachment.getType();
		if (type == MediaType.Picture || type == MediaType.Bitmap) {
			// Picture and Bitmap both open in the viewer, which gets the attachment id and the
			// owning entity's type and id.
			AttachmentImageActivity.launch(activity, 6, attachment.getId(), activity.entityType, activity.entityId);
		} else if (type == MediaType.Text) {
			activity.openTextAttachment(attachment);
		} else if (type == MediaType.Audio) {
			// Playback is toggled by list position, not by the attachment.
			activity.togglePlayback(position);
		} else if (type == MediaType.Video) {
			// The data holds the video's file path as UTF-8 bytes.
			String path = new String(attachment.getData(), Charset.forName("UTF-8"));
			// Other media types fall through, and the tap does nothing.
			activity.openFileWithDefaultViewer(Uri.fromFile(new File(path)));
		}
	}
}
