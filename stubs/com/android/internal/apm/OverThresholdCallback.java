// Stand-in for the watch maker's app performance monitor (com.android.internal.apm, a device system service, not in android-all): the over-threshold callback.
package com.android.internal.apm;

public interface OverThresholdCallback {

    void onOverThreshold(int type, long threshold, String scene, String desc, String method);
}
