/*
 * Loads a bitmap from a content URI, scaled to a requested size through BitmapDecoder, and can
 * delete the source file afterwards; it also writes bitmaps as JPEG files. When the input stream
 * cannot be opened, the error is logged and null is returned. Errors while saving or deleting are
 * printed and not passed on to the caller.
 */
package com.miletor.medilio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miletor.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUtils {
    public static Bitmap loadBitmap(ContentResolver resolver, Uri url, int size, boolean crop) {
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(url);
        } catch (FileNotFoundException e) {
            Logger.error("Error retrieving input stream", e);
            return null;
        }
        return BitmapDecoder.decodeScaled(stream, size, crop);
    }

    public static void saveJpeg(Context context, File file, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // 75 is the JPEG quality on the 0 to 100 scale of Bitmap.compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmapAndDelete(ContentResolver resolver, Uri url, int selectedSize, boolean crop) {
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(url);
        } catch (FileNotFoundException e) {
            Logger.error("Error retrieving input stream", e);
            return null;
        }
        Bitmap bitmap = BitmapDecoder.decodeScaled(stream, selectedSize, crop);

        try {
            // The file to delete is taken from the URI's path, only after decoding has finished.
            // File.delete reports failure by returning false, which is not checked here.
            File file = new File(url.getPath());
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    
}
