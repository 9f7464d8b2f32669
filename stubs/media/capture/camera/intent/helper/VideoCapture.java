// Stand-in for the camera helper library (not served by Maven Central): records a video with the
// camera app and hands the video file's Uri to the file callback.
package media.capture.camera.intent.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import external.files.io.api.callbacks.FileResultListener;

import java.io.File;
import java.util.Date;

/**
 * Sends ACTION_VIDEO_CAPTURE; the recorded video's Uri is copied into a file in the cache
 * directory, whose Uri goes to the callback.
 */
public class VideoCapture {

    static final int REQUEST_VIDEO = 7302;
    private static final String STATE_DATE = "video_capture_date";

    private final Activity activity;
    private final FileResultListener callback;
    private Date captureDate;

    public VideoCapture(Activity activity, FileResultListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void capture() {
        captureDate = new Date();
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    /**
     * Acts only on its own request code with RESULT_OK.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = PhotoCapture.createFile(activity, "3gp");
        if (PhotoCapture.copy(activity, data.getData(), file)) {
            callback.onFileResult(captureDate == null ? new Date() : captureDate, Uri.fromFile(file));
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
}
