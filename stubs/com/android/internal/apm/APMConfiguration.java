// Stand-in for the watch maker's app performance monitor (com.android.internal.apm, a device system service, not in android-all): the monitor's settings.
package com.android.internal.apm;

public class APMConfiguration {

    private boolean mUIMonitorEnable;
    private boolean mEvilMethodTracerEnable;
    private boolean mFrameTracerEnable;
    private boolean mStartupTracerEnable;
    private long mMethodCostTimeThreshold;
    private int mDropFrameThreshold;
    private long mActivityLaunchTimeThreshold;

    public boolean isUIMonitorEnable() {
        return mUIMonitorEnable;
    }

    public void setUIMonitorEnable(boolean enable) {
        mUIMonitorEnable = enable;
    }

    public boolean isEvilMethodTracerEnable() {
        return mEvilMethodTracerEnable;
    }

    public void setEvilMethodTracerEnable(boolean enable) {
        mEvilMethodTracerEnable = enable;
    }

    public boolean isFrameTracerEnable() {
        return mFrameTracerEnable;
    }

    public void setFrameTracerEnable(boolean enable) {
        mFrameTracerEnable = enable;
    }

    public boolean isStartupTracerEnable() {
        return mStartupTracerEnable;
    }

    public void setStartupTracerEnable(boolean enable) {
        mStartupTracerEnable = enable;
    }

    public long getMethodCostTimeThreshold() {
        return mMethodCostTimeThreshold;
    }

    public void setMethodCostTimeThreshold(long threshold) {
        mMethodCostTimeThreshold = threshold;
    }

    public int getDropFrameThreshold() {
        return mDropFrameThreshold;
    }

    public void setDropFrameThreshold(int threshold) {
        mDropFrameThreshold = threshold;
    }

    public long getActivityLaunchTimeThreshold() {
        return mActivityLaunchTimeThreshold;
    }

    public void setActivityLaunchTimeThreshold(long threshold) {
        mActivityLaunchTimeThreshold = threshold;
    }
}
