// Stand-in for the camera helper library (not served by Maven Central): its photo callback.
package a.a.a.a.a;

import android.net.Uri;

import java.util.Date;

/**
 * Told when a photo has been taken: the time the capture started, the Uri of the image file and
 * its rotation in degrees.
 */
public interface b_2 {
    void a(Date date, Uri image, int angle);
}
