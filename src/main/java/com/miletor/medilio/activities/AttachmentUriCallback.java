/*
 * Forwards each file URI delivered through the file result callback to the attachment activity's
 * video attachment save; the accompanying file date is not used.
 */
package com.miletor.medilio.activities;

import android.net.Uri;

import external.files.io.api.callbacks.FileResultListener;

import java.util.Date;

/**
 * Stores the recorded video file as an attachment.
 */
class AttachmentUriCallback implements FileResultListener {
    final AttachmentActivity activity;


    AttachmentUriCallback(AttachmentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFileResult(Date fileDate, Uri fileUri) {
        activity.saveVideoAttachment(fileUri);
    }
}
