/*
 * Reads an image stream fully into memory and decodes it twice. The first pass reads only the
 * dimensions. The second pass decodes a mutable bitmap, shrunk by a power-of-two sample size when
 * scaling is asked for and the image is larger than maxDimension. Decode failures are logged and
 * yield null.
 */
package com.miletor.medilio.util;

import static com.miletor.common.log.Logger.error;
import static com.miletor.common.log.Logger.info;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {

	private static final int _1M = 1024 * 1024;

	public static Bitmap decodeScaled(InputStream source, int maxDimension,
			boolean withScale) {
		Bitmap bitmap = null;
		// Read chunk size; the whole stream is still collected in output, so memory use grows with
		// the image size.
		byte[] buffer = new byte[_1M];
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			int l;
			while ((l = source.read(buffer)) != -1) {
				output.write(buffer, 0, l);
			}
		} catch (IOException e) {
			// A read error is only logged; decoding goes on with whatever bytes were collected
			// before it.
			error("Error reading data", e);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			// With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight
			// are filled in.
			BitmapFactory.decodeStream(new ByteArrayInputStream(output
					.toByteArray()), null, options);
			info("Original bitmap width = %d", options.outWidth);
			info("Original bitmap height = %d", options.outHeight);
			int scale = 1;
			if (withScale) {
				if (options.outHeight > maxDimension
						|| options.outWidth > maxDimension) {
					// log(max/larger)/log(0.5) equals log2(larger/max), rounded and raised to a
					// power of two: 4000 with max 1024 gives log2 3.9 ≈ 2, so scale 4 and 1000 px;
					// 1400 gives 0.45 ≈ 0, so scale 1.
					scale = (int) Math.pow(2, (int) Math.round(Math
							.log((double) maxDimension
									/ Math.max(options.outHeight,
											options.outWidth))
							/ Math.log(0.5)));
				}
			}
			info("Scale = %d", scale);
			// A fresh Options object drops inJustDecodeBounds so the second decode returns pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			options.inMutable = true;
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(output
					.toByteArray()), null, options);
			if (bitmap != null) {
				info("Bitmap width = %d", bitmap.getWidth());
				info("Bitmap height = %d", bitmap.getHeight());
			} else {
				error("Bitmap is null!");
			}
		} catch (Throwable t) {
			error("Error taking picture", t);
			bitmap = null;
		}
		return bitmap;
	}

}
