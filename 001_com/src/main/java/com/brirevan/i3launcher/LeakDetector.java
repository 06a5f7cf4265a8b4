package com.brirevan.i3launcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 内存泄漏检测：记录销毁的 Activity，延时触发 GC 后仍未被回收的记为泄漏并写日志
 */
public class LeakDetector {

    private static final String TAG = "LeakDetector";
    private static final long CHECK_DELAY_MILLIS = 5000L;

    private final Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WatchedRef> watched = new LinkedList<>();
    private boolean started;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            watch(activity);
        }
    };

    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            checkRetained();
        }
    };

    public LeakDetector(Application application) {
        this.application = application;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        application.unregisterActivityLifecycleCallbacks(callbacks);
        handler.removeCallbacks(checker);
        watched.clear();
    }

    private synchronized void watch(Object object) {
        watched.add(new WatchedRef(object, System.currentTimeMillis()));
        handler.removeCallbacks(checker);
        handler.postDelayed(checker, CHECK_DELAY_MILLIS);
    }

    private synchronized void checkRetained() {
        Runtime.getRuntime().gc();
        System.runFinalization();
        long now = System.currentTimeMillis();
        Iterator<WatchedRef> iterator = watched.iterator();
        while (iterator.hasNext()) {
            WatchedRef ref = iterator.next();
            Object object = ref.get();
            if (object == null) {
                iterator.remove();
            } else if (now - ref.watchTime >= CHECK_DELAY_MILLIS) {
                Logger.warn(TAG, "leak: " + object.getClass().getName() + " retained "
                        + (now - ref.watchTime) + "ms after onDestroy");
                iterator.remove();
            }
        }
        if (!watched.isEmpty()) {
            handler.postDelayed(checker, CHECK_DELAY_MILLIS);
        }
    }

    private static class WatchedRef extends WeakReference<Object> {
        final long watchTime;

        WatchedRef(Object referent, long watchTime) {
            super(referent);
            this.watchTime = watchTime;
        }
    }
}
