package com.miletor.medilio.activities;

import android.view.View;

/**
 * Click listener for a single attachment item. Defers to the
 * owning activity's {@code onAttachmentClicked}.
 */
class AttachmentClickListener implements View.OnClickListener {


    final AttachmentActivity activity;


    AttachmentClickListener(AttachmentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // The tapped view is passed on so the activity can tell which item was hit.
        activity.onAttachmentClicked(v);
    }
}
