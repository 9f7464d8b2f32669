// Stand-in for the camera helper library (not served by Maven Central): the photo helper of the
// person and doctor editors, the same capture under this package with startCamera as its other name.
package media.camera.photo.capture.helper;

import android.app.Activity;

import media.capture.camera.intent.helper.PhotoResultListener;

/**
 * Takes a photo with the camera app and hands the image file's Uri to the callback.
 */
public class PhotoCapture extends media.capture.camera.intent.helper.PhotoCapture {

    public PhotoCapture(Activity activity, PhotoResultListener callback) {
        super(activity, callback);
    }

    public void startCamera() {
        capture();
    }
}
