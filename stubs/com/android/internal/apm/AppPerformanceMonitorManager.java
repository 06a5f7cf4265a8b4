// Stand-in for the watch maker's app performance monitor (com.android.internal.apm, a device system service, not in android-all): the in-process client; this host has no monitor service, so it keeps the settings and callbacks it is given and reports nothing.
package com.android.internal.apm;

public class AppPerformanceMonitorManager {

    private static AppPerformanceMonitorManager sInstance;

    private APMConfiguration mConfiguration = new APMConfiguration();
    private UIMonitorCallback mUIMonitorCallback;
    private OverThresholdCallback mOverThresholdCallback;

    public static synchronized AppPerformanceMonitorManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppPerformanceMonitorManager();
        }
        return sInstance;
    }

    public APMConfiguration getAPMConfiguration() {
        return mConfiguration;
    }

    public void setAPMConfiguration(APMConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void setUIMonitorCallback(UIMonitorCallback callback) {
        mUIMonitorCallback = callback;
    }

    public void setOverThresholdCallback(OverThresholdCallback callback) {
        mOverThresholdCallback = callback;
    }
}
