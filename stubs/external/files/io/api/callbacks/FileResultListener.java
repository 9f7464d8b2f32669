// Stand-in for the camera helper library (not served by Maven Central): its file callback.
package external.files.io.api.callbacks;

import android.net.Uri;

import java.util.Date;

/**
 * Told when a captured file is ready: the time the capture started and the Uri of the file.
 */
public interface FileResultListener {
    void onFileResult(Date fileDate, Uri fileUri);
}
