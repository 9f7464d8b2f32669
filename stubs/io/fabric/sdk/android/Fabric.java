// Stand-in for the Fabric SDK that starts crash reporting (not served by Maven Central): starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Fabric.with takes the kits to start; this stand-in starts none of them.
 */
public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        // A new object each call, where Fabric returns one shared instance.
        return new Fabric();
    }
}
