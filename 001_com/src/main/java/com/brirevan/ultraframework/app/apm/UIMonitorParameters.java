/*
 * Holds the UI monitoring switches and thresholds that AppPerformanceMonitorManagerProxy copies to
 * and from the platform configuration: four on/off flags and three limits. The flags start false,
 * and the limits start at 200 ms, 24 frames and 5000 ms until they are set. compareTo serves as a
 * test for changes rather than as an ordering.
 */
package com.brirevan.ultraframework.app.apm;

/**
 * @description:UI监控相关参数类。Java层实现。
 */

public class UIMonitorParameters implements Comparable<UIMonitorParameters> {
    /**
     * UI监控开关
     */
    private boolean mUIMonitorEnable;
    /**
     * 卡顿监控开关
     */
    private boolean mEvilMethodTracerEnable;
    /**
     * 流畅度监控开关
     */
    private boolean mFrameTracerEnable;
    /**
     * 启动耗时监控开关
     */
    private boolean mStartupTracerEnable;
    /**
     * 卡顿事件阀值，默认值200毫秒
     */
    private long mMethodCostTimeThreshold = 200;
    /**
     * 掉帧数阀值，默认值24帧
     */
    private int mDropFrameThreshold = 24;
    /**
     * 启动耗时阀值，默认值5000毫秒
     */
    private long mActivityLaunchTimeThreshold = 5000;

    /**
     * 比较方法，比较参数，检查参数是否有变更
     */
    @Override
    public int compareTo(UIMonitorParameters newUIMonitorParameters) {
        // Returns 0 only when all seven fields match the argument, and 1 otherwise, whichever side
        // is larger. For example, method-cost thresholds of 200 and 300 give 1 in both directions,
        // so the sign of the result carries no ordering. A null argument throws
        // NullPointerException at the first getter call.
        if (mUIMonitorEnable == newUIMonitorParameters.isUIMonitorEnable() &&
                mEvilMethodTracerEnable == newUIMonitorParameters.isEvilMethodTracerEnable() &&
                mFrameTracerEnable == newUIMonitorParameters.isFrameTracerEnable() &&
                mStartupTracerEnable == newUIMonitorParameters.isStartupTracerEnable() &&
                mMethodCostTimeThreshold == newUIMonitorParameters.getMethodCostTimeThreshold() &&
                mDropFrameThreshold == newUIMonitorParameters.getDropFrameThreshold() &&
                mActivityLaunchTimeThreshold ==
                        newUIMonitorParameters.getActivityLaunchTimeThreshold()) {
            return 0;
        } else {
            return 1;
        }
    }

    public boolean isUIMonitorEnable() {
        return mUIMonitorEnable;
    }

    public void setUIMonitorEnable(boolean UIMonitorEnable) {
        mUIMonitorEnable = UIMonitorEnable;
    }

    public boolean isEvilMethodTracerEnable() {
        return mEvilMethodTracerEnable;
    }

    public void setEvilMethodTracerEnable(boolean evilMethodTracerEnable) {
        mEvilMethodTracerEnable = evilMethodTracerEnable;
    }

    public boolean isFrameTracerEnable() {
        return mFrameTracerEnable;
    }

    public void setFrameTracerEnable(boolean frameTracerEnable) {
        mFrameTracerEnable = frameTracerEnable;
    }

    public boolean isStartupTracerEnable() {
        return mStartupTracerEnable;
    }

    public void setStartupTracerEnable(boolean startupTracerEnable) {
        this.mStartupTracerEnable = startupTracerEnable;
    }

    public long getMethodCostTimeThreshold() {
        return mMethodCostTimeThreshold;
    }

    /**
     * No range check is made; any value, including zero or a negative number, is stored as given
     * and later copied to the platform unchanged.
     */
    public void setMethodCostTimeThreshold(long methodCostTimeThreshold) {
        this.mMethodCostTimeThreshold = methodCostTimeThreshold;
    }

    public int getDropFrameThreshold() {
        return mDropFrameThreshold;
    }

    public void setDropFrameThreshold(int dropFrameThreshold) {
        this.mDropFrameThreshold = dropFrameThreshold;
    }

    public long getActivityLaunchTimeThreshold() {
        return mActivityLaunchTimeThreshold;
    }

    public void setActivityLaunchTimeThreshold(long activityLaunchTimeThreshold) {
        this.mActivityLaunchTimeThreshold = activityLaunchTimeThreshold;
    }
}
