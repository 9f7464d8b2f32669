package com.miletor.medilio.activities;

import android.view.View;

/**
 * Click listener of the add rows and the empty list. Defers to the
 * owning activity's {@code onAddClicked}, which shows the attachment type menu.
 */
class AttachmentAddClickListener implements View.OnClickListener {


    /**
     * The listener holds its activity for as long as a view holds the listener.
     */
    final AttachmentActivity activity;


    AttachmentAddClickListener(AttachmentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // The tapped view is passed on as the anchor of the menu.
        activity.onAddClicked(v);
    }
}
