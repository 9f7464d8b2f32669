package com.miletor.medilio.activities;

import android.graphics.Bitmap;

import com.miletor.medilio.measure.MediaType;
import com.miletor.medilio.model.Attachment;
import com.miletor.medilio.views.AuthCallback;

import java.io.ByteArrayOutputStream;

/**
 * Receives the name entered for a picture within an
 * {@link AttachmentActivity}. When a bitmap is supplied, it is
 * JPEG-compressed and added as an {@link Attachment}.
 */
class PictureAttachmentListener implements AuthCallback {


    final AttachmentActivity activity;

    final Bitmap bitmap;


    PictureAttachmentListener(AttachmentActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }


    @Override
    public void onCancel() {
    }


    @Override
    public void onSubmit(String fileName) {

        // A null bitmap means nothing is added, even after a name was entered.
        if (bitmap != null) {

            Attachment attachment = new Attachment(fileName, MediaType.Picture);
            // The attachment is linked to the activity's entity type and ID before its data is
            // stored.
            attachment.setEntity(activity.entityType, activity.entityId);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 90 of 100 is lossy, and any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] data = stream.toByteArray();
            attachment.setData(data);
            // The whole compressed image is held in memory as one byte array.
            activity.addAttachment(attachment);

        }

    }
}
