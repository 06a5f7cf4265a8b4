/*
 * Tracks whether the app has any started activity by counting start and stop callbacks. It acts
 * only when that count crosses between zero and non-zero. On the move to foreground it may start
 * all monitors, registers a broadcast receiver and tells listeners. On the move to background it
 * stops all monitors, unregisters that receiver and tells listeners. Registered listeners also
 * receive the created, started, stopped and destroyed callbacks once init has attached them to the
 * application.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brirevan.Utils.ClassifyReceiver;

import java.util.ArrayList;
import java.util.List;

public class LifecycleManager {

    private static final String TAG = "LifeCycleManager";

    /**
     * Static and starting true, so the first started activity always counts as a change and fires
     * the foreground path.
     */
    public static boolean isBackground = true;

    /**
     * Number of started but not yet stopped activities; never left below zero.
     */
    private int activityCount;

    private List<ActivityLifecycleListener> listeners = new ArrayList<>();

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The count and the foreground dispatch happen before the per-activity listeners run,
            // so onEnterForeground reaches listeners before onActivityStarted for the same
            // activity.
            activityCount++;
            checkForeground();

            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityStarted(activity);
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            checkForeground();
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityDestroyed(activity);
            }
        }
    };
    private ClassifyReceiver classifyReceiver = new ClassifyReceiver();

    static class SingletonHolder {
        private final static LifecycleManager INSTANCE = new LifecycleManager();
    }

    private LifecycleManager() {

    }

    public static LifecycleManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    public void init() {
        Logger.info(TAG, "snmonitor, initCallback...");
        // Returns without attaching callbacks when AppContext2 reports it is already registered.
        if (AppContext2.getInstance().isRegistered()) {
            return;
        }

        Logger.info(TAG, "snmonitor, registerActivityLifecycleCallbacks...");
        AppContext2.getInstance().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 判断前后台
     */
    private void checkForeground() {
        // Clamps a stop that arrives without a matching start, e.g. count 0 going to -1, back to 0
        // so the next start still reaches 1.
        if (activityCount < 0) {
            activityCount = 0;
        }

        boolean background = activityCount <= 0;
        dispatchForegroundChange(background);
    }

    private void dispatchForegroundChange(boolean background) {
        // 前后台状态发生变化
        if (isBackground != background) {

            if (!background) {  // 从后台进入前台

                Logger.info(TAG, "snmonitor, 进入前台...");
                // 判断当前界面是否在前台
                Application application = AppContext2.getInstance().getApplication();
                // Monitors start only if the app is also reported in the foreground; the receiver
                // and the listeners are handled either way.
                if (AppUtil.isAppInForeground(application, application.getPackageName())) {
                    // 启动Monitor
                    MonitorManager.getInstance().startAllMonitors();
                }

                // 注册广播
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.brirevan.test.classify");
                AppContext2.getInstance().getApplication().registerReceiver(classifyReceiver, intentFilter);

                for (ActivityLifecycleListener listener : listeners) {
                    listener.onEnterForeground();
                }

            } else {  // 从前台进入后台
                Logger.info(TAG, "snmonitor, 进入后台...");
                MonitorManager.getInstance().stopAllMonitors();

                // The receiver is only removed here after a foreground transition has registered
                // it, since both branches run only when the state flips.
                AppContext2.getInstance().getApplication().unregisterReceiver(classifyReceiver);

                for (ActivityLifecycleListener listener : listeners) {
                    listener.onEnterBackground();
                }

            }

        }
        // Stored after dispatch, so listeners called above still see the previous value through
        // the static field.
        isBackground = background;
    }

    public void addListener(ActivityLifecycleListener listener) {
        // Null listeners are ignored; the same listener added twice is notified twice.
        if (listener == null) return;
        listeners.add(listener);
    }

    public void removeListener(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

}
