// Stand-in for Crashlytics crash reporting (not served by Maven Central): reports nothing.
package com.crashlytics.android;

/**
 * The crash-reporting kit handed to Fabric.with; it does nothing.
 */
public class Crashlytics {

    /**
     * Unlike the real kit, this class extends no Fabric Kit.
     */
    public Crashlytics() {
    }
}
