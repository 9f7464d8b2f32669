// Stand-in for the camera helper library (not served by Maven Central): its photo callback.
package media.capture.camera.intent.helper;

import android.net.Uri;

import java.util.Date;

/**
 * Told when a photo has been taken: the time the capture started, the Uri of the image file and
 * its rotation in degrees.
 */
public interface PhotoResultListener {
    void onPhotoResult(Date date, Uri image, int angle);
}
