package com.miletor.medilio.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Holds a picture both as stored bytes and as a decoded bitmap, kept in step by the setters.
 */
public class ImageModel extends Interval {

	private byte[] imageBytes;
	private transient Bitmap bitmap;

	public void setBitmap(Bitmap bitmap) {

		if (this.bitmap != null && this.bitmap != bitmap) {
			// The old bitmap is recycled, so callers must not keep drawing it after replacing it;
			// the one held already is kept when it is given again.
			this.bitmap.recycle();
		}

		this.bitmap = bitmap;
		this.imageBytes = null;

		if (bitmap != null) {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 does not lower the stored picture.
			this.bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			this.imageBytes = baos.toByteArray();
		}
	}

	public void setImageBytes(byte[] imageBytes) {

		this.imageBytes = imageBytes;
		if (bitmap != null) {
			bitmap.recycle();
			this.bitmap = null;
		}
	}

	public byte[] getImageBytes() {

		return imageBytes;
	}

	/**
	 * Lazily decodes and caches the bytes; any decoding error is swallowed and null, or the cached
	 * bitmap, is returned.
	 */
	public Bitmap getBitmap() {
		try {
			if (bitmap == null && imageBytes != null && imageBytes.length > 0) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

			}
		} catch (Exception e) {

		}
		return bitmap;
	}
}
