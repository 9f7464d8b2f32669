package com.miletor.medilio.activities;

import android.view.View;

/**
 * Toggles edit mode: saves the attachments when leaving edit mode
 * and refreshes the list.
 */
class AttachmentToggleClickListener implements View.OnClickListener {


    final AttachmentActivity activity;


    AttachmentToggleClickListener(AttachmentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Saving happens only when leaving edit mode, before the flag flips.
        if (activity.editMode) {
            activity.saveAttachments();
        }
        activity.editMode = !activity.editMode;
        // The list is refreshed in both directions.
        activity.refreshList();
    }
}
