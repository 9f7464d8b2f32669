/*
 * Click handler for remove buttons. It forwards the attachment stored in the clicked view's tag to
 * the edit adapter's listener, and does nothing when no listener is set.
 */
package com.miletor.medilio.adapters;

import android.view.View;

import com.miletor.medilio.model.Attachment;

class AttachmentRemoveClickListener implements View.OnClickListener {

	final AttachmentEditAdapter adapter;
	
	AttachmentRemoveClickListener(AttachmentEditAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		
		if (adapter.listener!=null) {
			
			Attachment attachment = (Attachment)v.getTag();
			adapter.listener.onAttachmentRemoved(attachment);
		}
	}

}
