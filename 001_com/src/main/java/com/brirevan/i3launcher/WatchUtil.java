/*
 * Caches the watch id and a bound flag in static fields. The id is read lazily through
 * FeatureSwitch2 and kept once it is non-empty. refreshWatchId overwrites it, and getWatchIdAsync
 * reads it on an IO thread and reports the result to a listener on the main thread. The bound flag
 * starts from a system property and then changes only through setBound, in memory.
 */
package com.brirevan.i3launcher;

import rx.schedulers.Schedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.Observable;
import android.text.TextUtils;

import com.brirevan.ultraframework.os.SystemProperties;

public class WatchUtil {

    private static String watchId;
    private static boolean bindStatus;
    private static final String TAG = "WatchUtil";

    static {
        bindStatus = SystemProperties.getBoolean("persist.sys.bindstatus", false);
    }

    public static String getWatchId() {
        // A null or empty cache causes a fresh read on every call until one returns a non-empty
        // id.
        if (TextUtils.isEmpty(watchId)) {
            watchId = FeatureSwitch2.getWatchId(ContextHolder2.getAppContext());
            Logger.debug(TAG, "getWatchId -> watchId = " + watchId);
        }
        return watchId;
    }

    public static String refreshWatchId(String newWatchId) {
        if (TextUtils.isEmpty(newWatchId)) {
            // An empty argument falls back to reading the id again, and the result replaces the
            // cache even if that read is empty too.
            newWatchId = FeatureSwitch2.getWatchId(ContextHolder2.getAppContext());
        }
        Logger.debug(TAG, "refreshWatchId -> oldWatchId = " + watchId + ";newWatchId = " + newWatchId);
        watchId = newWatchId;
        return watchId;
    }

    public static boolean isBound() {
        return bindStatus;
    }

    public static void setBound(boolean isBound) {
        bindStatus = isBound;
    }

    public static void getWatchIdAsync(final AccountUtil.OnGetWatchIdListener listener) {
        if (listener == null) {
            Logger.debug(TAG, "getWatchIdAsync >> onGetWatchIdListener is null ");
            return;
        }
        // On a cache hit the listener is called synchronously on the caller's thread.
        if (TextUtils.isEmpty(watchId)) {
            //在io线程获取，主线程回调
            Observable.just((Object) null)
                    .map(new Func1<Object, String>() {
                        @Override
                        public String call(Object o) {
                            Logger.debug(TAG, "getWatchIdAsync");
                            // getWatchId also fills the cache on the IO thread, so the assignment
                            // in onNext only repeats it.
                            return getWatchId();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An exception while reading the id reaches here on the main thread
                            // and is reported as a failure; onCompleted has nothing to do.
                            listener.onFailed();
                        }

                        @Override
                        public void onNext(String watchId) {
                            if (TextUtils.isEmpty(watchId)) {
                                Logger.error(TAG, "watchId is null");
                                listener.onFailed();
                            } else {
                                Logger.debug(TAG, "watchId = " + watchId);
                                WatchUtil.watchId = watchId;
                                listener.onSuccess(watchId);
                            }
                        }
                    });
        } else {
            listener.onSuccess(watchId);
        }

    }

    /**
     * 判断传入的APP是否一个都没装
     */
    public static boolean isNoneInstalled(String... packages) {
        // A null or empty array counts as none installed; the loop returns false at the first
        // installed package.
        if (packages == null) {
            return true;
        }
        for (String appPackage : packages) {
            if (DeviceInfo6.isAppInstalled(appPackage)) {
                return false;
            }
        }
        return true;
    }

}
