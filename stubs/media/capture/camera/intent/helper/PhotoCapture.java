// Stand-in for the camera helper library (not served by Maven Central): takes a photo with the
// camera app and hands the image file's Uri to the photo callback.
package media.capture.camera.intent.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Sends ACTION_IMAGE_CAPTURE; the result (the image's Uri, or the camera's bitmap when it gives no
 * Uri) is copied into a file in the cache directory, whose Uri goes to the callback.
 */
public class PhotoCapture {

    static final int REQUEST_PHOTO = 7301;
    private static final String STATE_DATE = "photo_capture_date";

    protected final Activity activity;
    private final PhotoResultListener callback;
    private Date captureDate;

    public PhotoCapture(Activity activity, PhotoResultListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void capture() {
        captureDate = new Date();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
    }

    /**
     * Acts only on its own request code with RESULT_OK.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File file = createFile(activity, "jpg");
        boolean saved = false;
        if (data.getData() != null) {
            saved = copy(activity, data.getData(), file);
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            saved = writeJpeg((Bitmap) data.getExtras().get("data"), file);
        }
        if (saved) {
            callback.onPhotoResult(captureDate == null ? new Date() : captureDate, Uri.fromFile(file), readAngle(file));
        }
    }

    public void saveState(Bundle outState) {
        if (captureDate != null) {
            outState.putLong(STATE_DATE, captureDate.getTime());
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_DATE)) {
            captureDate = new Date(savedInstanceState.getLong(STATE_DATE));
        }
    }

    static File createFile(Context context, String extension) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "capture_" + System.currentTimeMillis() + "." + extension);
    }

    static boolean copy(Context context, Uri source, File target) {
        try {
            InputStream in = context.getContentResolver().openInputStream(source);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File target) {
        try {
            OutputStream out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static int readAngle(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
