/*
 * Callback interface that receives the attachment whose remove button was clicked.
 */
package com.miletor.medilio.adapters;

import com.miletor.medilio.model.Attachment;

public interface AttachmentEditListener {

	public void onAttachmentRemoved (Attachment item);
}
