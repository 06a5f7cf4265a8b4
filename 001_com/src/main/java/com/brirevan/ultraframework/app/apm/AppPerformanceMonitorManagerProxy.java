/*
 * Wraps the platform AppPerformanceMonitorManager in a lazily created singleton and translates its
 * configuration and callbacks into this package's own types. Monitor settings pass both ways
 * through one cached UIMonitorParameters: getUIMonitorParameters refreshes it from the platform's
 * APMConfiguration, and setUIMonitorParameters copies into it and then pushes it back. Platform
 * callbacks are registered as two fixed adapter objects. These forward each event, field by field,
 * to whichever app listener is stored at that moment, so registering a listener both installs the
 * adapter on the platform and records the listener. Construction fails with UnsupportedException
 * when the platform class cannot be loaded.
 */
package com.brirevan.ultraframework.app.apm;

import com.android.internal.apm.APMConfiguration;
import com.android.internal.apm.AppPerformanceMonitorManager;
import com.android.internal.apm.EvilMethodTracer;
import com.android.internal.apm.FrameTracer;
import com.android.internal.apm.OverThresholdCallback;
import com.android.internal.apm.StartupTracer;
import com.android.internal.apm.UIMonitorCallback;
import com.brirevan.ultraframework.exception.UnsupportedException;

/**
 * @description: App性能监控统一管理类。Java层代理类。
 */

public class AppPerformanceMonitorManagerProxy {
    /**
     * Created on the first getInstance call and reused after that; if construction throws, it
     * stays null and the next getInstance call tries again.
     */
    public static AppPerformanceMonitorManagerProxy sInstance;
    private final AppPerformanceMonitorManager mAppPerformanceMonitorManager;
    private OverThresholdEventListener mOverThresholdEventListener;
    private UIMonitorListener mUIMonitorListener;
    /**
     * getUIMonitorParameters hands out this very object rather than a copy, so a caller's edits to
     * the returned value change this cache even before any set call.
     */
    private final UIMonitorParameters mUIMonitorParameters = new UIMonitorParameters();

    /**
     * Fixed adapter installed on the platform by setUIMonitorListener; each method unpacks a
     * tracer data object into the flat argument list of UIMonitorListener, in min, max, average,
     * then scene order.
     */
    private final UIMonitorCallback mUIMonitorCallback = new UIMonitorCallback() {
        @Override
        public void onEvilMethodTracerDataChanged(EvilMethodTracer.EvilMethodTracerData data) {
            // The listener field is read at each event, so a listener cleared or swapped later
            // takes effect on the next callback without registering the adapter again.
            if (mUIMonitorListener != null) {
                mUIMonitorListener.onMethodTracerDataChanged(data.mMinMethodCostTime,
                        data.mMaxMethodCostTime, data.mAvgMethodCostTime,
                        data.mMinMethodCostTimeScene, data.mMaxMethodCostTimeScene);
            }
        }

        @Override
        public void onFrameTracerDataChanged(FrameTracer.FrameTracerData data) {
            if (mUIMonitorListener != null) {
                // avgFPS is appended after the two scene strings, matching the listener's
                // parameter order.
                mUIMonitorListener.onFrameTracerDataChanged(data.mMinDropFrame, data.mMaxDropFrame,
                        data.mAvgDropFrame, data.mMinDropFrameScene, data.mMaxDropFrameScene,
                        data.mAvgFPS);
            }
        }

        @Override
        public void onStartupTracerDataChanged(StartupTracer.StartupTracerData data) {
            if (mUIMonitorListener != null) {
                mUIMonitorListener.onStartupTracerDataChanged(data.mMinActivityLaunchTime,
                        data.mMaxActivityLaunchTime, data.mAvgActivityLaunchTime,
                        data.mMinActivityLaunchTimeScene, data.mMaxActivityLaunchTimeScene);
            }
        }


    };

    /**
     * Fixed adapter for threshold events; passes its five arguments unchanged to the stored
     * OverThresholdEventListener.
     */
    private final OverThresholdCallback mOverThresholdCallback = new OverThresholdCallback() {
        @Override
        public void onOverThreshold(int type, long threshold, String scene, String desc,
                String method) {
            if (mOverThresholdEventListener != null) {
                mOverThresholdEventListener.onOverThresholdEvent(type, threshold, scene, desc,
                        method);
            }
        }
    };
    /**
     * Protected, so only getInstance and subclasses build instances. A NoClassDefFoundError,
     * raised when AppPerformanceMonitorManager cannot be loaded at run time, is turned into the
     * checked UnsupportedException with the same message.
     */
    protected AppPerformanceMonitorManagerProxy() throws UnsupportedException {
        try {
            mAppPerformanceMonitorManager = AppPerformanceMonitorManager.getInstance();
        } catch (java.lang.NoClassDefFoundError exception) {
            throw new UnsupportedException(exception.getMessage());
        }
    }

    /**
     * Builds the single instance on first use; an UnsupportedException from the constructor
     * propagates to the caller.
     */
    public static AppPerformanceMonitorManagerProxy getInstance() throws UnsupportedException  {
        if (sInstance == null) {
            sInstance = new AppPerformanceMonitorManagerProxy();
        }
        return sInstance;
    }

    /**
     * On each call, reads all seven fields from the platform's current APMConfiguration into the
     * cached object, which overwrites any unsaved edits in it, and returns that cached object
     * itself.
     */
    public UIMonitorParameters getUIMonitorParameters() {
        if (mAppPerformanceMonitorManager != null) {
            APMConfiguration configuration = mAppPerformanceMonitorManager.getAPMConfiguration();
            mUIMonitorParameters.setUIMonitorEnable(configuration.isUIMonitorEnable());
            mUIMonitorParameters.setEvilMethodTracerEnable(
                    configuration.isEvilMethodTracerEnable());
            mUIMonitorParameters.setFrameTracerEnable(configuration.isFrameTracerEnable());
            mUIMonitorParameters.setStartupTracerEnable(configuration.isStartupTracerEnable());
            mUIMonitorParameters.setMethodCostTimeThreshold(
                    configuration.getMethodCostTimeThreshold());
            mUIMonitorParameters.setDropFrameThreshold(configuration.getDropFrameThreshold());
            mUIMonitorParameters.setActivityLaunchTimeThreshold(
                    configuration.getActivityLaunchTimeThreshold());
            return mUIMonitorParameters;
        }
        return null;
    }

    /**
     * The argument is compared with the cached copy, not a fresh read of the platform. Passing the
     * object returned by getUIMonitorParameters is always written, since it is the cached copy. A
     * null argument throws NullPointerException.
     */
    public void setUIMonitorParameters(UIMonitorParameters uiMonitorParameters) {
        // Only the compareTo result decides the write. A separate object holding the same seven
        // values as the cache is skipped, and nothing is sent to the platform. For example,
        // changing only the drop-frame threshold from 24 to 30 makes compareTo return 1 and
        // triggers the copy.
        if (uiMonitorParameters == mUIMonitorParameters
                || mUIMonitorParameters.compareTo(uiMonitorParameters) != 0) {
            mUIMonitorParameters.setUIMonitorEnable(uiMonitorParameters.isUIMonitorEnable());
            mUIMonitorParameters.setEvilMethodTracerEnable(
                    uiMonitorParameters.isEvilMethodTracerEnable());
            mUIMonitorParameters.setFrameTracerEnable(uiMonitorParameters.isFrameTracerEnable());
            mUIMonitorParameters.setStartupTracerEnable(
                    uiMonitorParameters.isStartupTracerEnable());
            mUIMonitorParameters.setMethodCostTimeThreshold(
                    uiMonitorParameters.getMethodCostTimeThreshold());
            mUIMonitorParameters.setDropFrameThreshold(
                    uiMonitorParameters.getDropFrameThreshold());
            mUIMonitorParameters.setActivityLaunchTimeThreshold(
                    uiMonitorParameters.getActivityLaunchTimeThreshold());
            // The platform configuration is fetched fresh and only its seven UI fields are
            // overwritten before it is set back, so any other fields it holds are passed back as
            // they were read.
            if (mAppPerformanceMonitorManager != null) {
                APMConfiguration configuration = mAppPerformanceMonitorManager
                        .getAPMConfiguration();
                configuration.setUIMonitorEnable(mUIMonitorParameters.isUIMonitorEnable());
                configuration.setEvilMethodTracerEnable(
                        mUIMonitorParameters.isEvilMethodTracerEnable());
                configuration.setFrameTracerEnable(mUIMonitorParameters.isFrameTracerEnable());
                configuration.setStartupTracerEnable(
                        mUIMonitorParameters.isStartupTracerEnable());
                configuration.setMethodCostTimeThreshold(
                        mUIMonitorParameters.getMethodCostTimeThreshold());
                configuration.setDropFrameThreshold(
                        mUIMonitorParameters.getDropFrameThreshold());
                configuration.setActivityLaunchTimeThreshold(
                        mUIMonitorParameters.getActivityLaunchTimeThreshold());
                mAppPerformanceMonitorManager.setAPMConfiguration(configuration);
            }
        }
    }

    /**
     * The platform callback and the stored listener change together: null unregisters the adapter,
     * and any other value installs the shared adapter, which then forwards to the new listener.
     * When the platform manager is null, nothing happens.
     */
    public void setUIMonitorListener(UIMonitorListener listener) {
        if (mAppPerformanceMonitorManager != null) {
            if (listener == null) {
                mAppPerformanceMonitorManager.setUIMonitorCallback(null);
                mUIMonitorListener = null;
            } else {
                mAppPerformanceMonitorManager.setUIMonitorCallback(mUIMonitorCallback);
                mUIMonitorListener = listener;
            }
        }
    }
    public void setSQLiteMonitorCallback() {
        if (mAppPerformanceMonitorManager != null) {
        }
    }

    /**
     * Same pattern as setUIMonitorListener, applied to threshold events and the threshold adapter.
     */
    public void setOverThresholdEventListener(OverThresholdEventListener listener) {
        if (mAppPerformanceMonitorManager != null) {
            if (listener == null) {
                mAppPerformanceMonitorManager.setOverThresholdCallback(null);
                mOverThresholdEventListener = null;
            } else {
                mAppPerformanceMonitorManager.setOverThresholdCallback(mOverThresholdCallback);
                mOverThresholdEventListener = listener;
            }
        }
    }


}
