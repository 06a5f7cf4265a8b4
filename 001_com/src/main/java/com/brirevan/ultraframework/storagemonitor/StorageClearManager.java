/*
 * Clears application caches on request, in one of two modes chosen per call.
 * freeStorageByClearCache posts work to the main looper, which lists installed applications and
 * asks the package manager for each one's size, with one StatsObserver shared by all the requests.
 * With the whitelist on, each reply decides on its own whether to delete that package's cache.
 * With it off, the replies are summed, and after the last one a bulk free of allClearCache bytes
 * is requested if the total exceeds the configured limit. Limits, per-package thresholds and the
 * whitelist live in static fields set beforehand through the setters, so every instance shares
 * them.
 */
package com.brirevan.ultraframework.storagemonitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageManager;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Slog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageClearManager {
    private static final String TAG = "StorageClearManager";
    /**
     * 2L makes the product a long; in int arithmetic, 2*1024*1024*1024 would overflow past
     * Integer.MAX_VALUE. The value is 2147483648 bytes (2 GiB), the amount asked of
     * freeStorageAndNotify.
     */
    private static final long allClearCache = 2L*1024*1024*1024;

    private static final int DEVICES_CLEAR_APP_CACHE = 2;
    /**
     * Total-cache threshold for the whitelist-off mode; a value of 0 or less disables the bulk
     * free.
     */
    private static long defaultAppCacheTotal;
    /**
     * Default per-package threshold, used in whitelist-on mode for whitelisted packages with no
     * entry in cacheAppList. A value of 0 or less means such packages are never cleared by
     * default.
     */
    private static long defaultAppCacheSize;

    /**
     * Per-package byte thresholds that take precedence over defaultAppCacheSize; putting a package
     * again replaces its value.
     */
    private static HashMap<String, Long> cacheAppList = new HashMap<> ();
    private static List<String> mClearCacheWhiteList = new ArrayList<String>();

    private IPackageManager pm;
    private Context mContext;
    private int appUid;

    private static StorageClearManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICES_CLEAR_APP_CACHE:
                    break;
                default:
                    break;
            }
        }
    };
    StorageClearManager(Context context) {
        pm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        mContext = context;

        appUid = mContext.getApplicationInfo().uid;
    }

    /**
     * The first Context passed is kept for the life of the singleton, and contexts given to later
     * calls are ignored.
     */
    public static StorageClearManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StorageClearManager.class) {
                if (sInstance == null) {
                    sInstance = new StorageClearManager(context);
                }
            }
        }
        return sInstance;
    }

    public void setClearCacheSize(long clearCacheSize, long appClearCacheSize) {
        Slog.d(TAG, "setClearCacheSize totalSize="+clearCacheSize+", appSize="+appClearCacheSize);
        defaultAppCacheTotal = clearCacheSize;
        defaultAppCacheSize = appClearCacheSize;
    }

    public void setClearCacheWhiteList(List<String> slearCacheWhiteList) {
        Slog.d(TAG, "setClearCacheWhiteList... ");
        // The caller's list object itself is kept, not copied, so later changes to it are seen by
        // replies still arriving.
        mClearCacheWhiteList = slearCacheWhiteList;

    }

    public void freeStorageByClearCache(boolean isWhiteListOn) {
        Slog.d(TAG, "freeStorageByClearCache isWhiteListOn="+isWhiteListOn);

        clearStorageByClearCache(isWhiteListOn);
    }

    public void setAppClearCacheSize(String packageName, long size) {
        Slog.d(TAG, "setAppClearCacheSize packageName="+packageName+", size="+size);
        cacheAppList.put(packageName, size);
    }


    private void clearStorageByClearCache(final boolean isWhiteListOn) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the main thread because mHandler is bound to the main looper. Every
                    // installed application is listed, including disabled ones and those flagged
                    // as uninstalled.
                    List<ApplicationInfo> packageInfos = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
                    // The observer is sized to the number of packages so that the off mode can
                    // tell when the last reply has come in.
                    StatsObserver observer = new StatsObserver(packageInfos.size(), isWhiteListOn);
                    for (ApplicationInfo pack : packageInfos) {
                        // Sizes are requested for user 0, and the results arrive asynchronously in
                        // onGetStatsCompleted.
                        pm.getPackageSizeInfo(pack.packageName, 0, observer);
                    }
                }catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    class StatsObserver extends IPackageStatsObserver.Stub {
        private int mRemaining;
        private long appCacheSizeTotal;
        private boolean isWhiteListOn;

        StatsObserver(int remaining, boolean isWhiteListOn) {
            this.mRemaining = remaining;
            this.isWhiteListOn = isWhiteListOn;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if(isWhiteListOn) {
                if(succeeded) {
                    try {
                        long cacheSize = pStats.cacheSize;
                        String packageName = pStats.packageName;

                        // External cache is added to the count only when external storage is
                        // emulated.
                        if (Environment.isExternalStorageEmulated()) {
                            cacheSize += pStats.externalCacheSize;
                        }

                        Slog.d(TAG, "packageStats.packageName =" + packageName + ", cacheSize=" + cacheSize);

                        // Whitelisted packages are cleared only above a threshold, while any
                        // package not on the list has its cache deleted whatever its size. For
                        // example, with a 100 MB entry for a whitelisted package, 150 MB of cache
                        // is cleared and 80 MB is left. With no entry and defaultAppCacheSize at
                        // 50 MB, 60 MB is cleared.
                        if(mClearCacheWhiteList.contains(packageName)) {
                            if(cacheAppList.containsKey(packageName)) {
                                if(cacheSize > cacheAppList.get(packageName)) {
                                    pm.deleteApplicationCacheFiles(packageName, new ClearCacheObserver());
                                }
                            }else if(defaultAppCacheSize >0 && cacheSize > defaultAppCacheSize) {
                                pm.deleteApplicationCacheFiles(packageName, new ClearCacheObserver());
                            }
                        } else {
                            pm.deleteApplicationCacheFiles(packageName, new ClearCacheObserver());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (succeeded) {
                    appCacheSizeTotal += pStats.cacheSize;

                    if (Environment.isExternalStorageEmulated()) {
                        appCacheSizeTotal += pStats.externalCacheSize;
                    }
                }
                // Failed replies still count down, so the total check runs once every requested
                // package has answered.
                mRemaining--;
                if (mRemaining == 0) {
                    Slog.d(TAG, "appCacheSizeTotal=" + appCacheSizeTotal + ", defaultAppCacheTotal=" + defaultAppCacheTotal);
                    // For example, with defaultAppCacheTotal at 500 MB and caches summing to 600
                    // MB, the free request is made; at 400 MB nothing happens.
                    if (defaultAppCacheTotal > 0 && appCacheSizeTotal > defaultAppCacheTotal) {
                        try {
                            // On KitKat and earlier, the two-argument freeStorageAndNotify is
                            // called by reflection. Later versions call the four-argument form
                            // directly, with a null volume uuid and 0 flags.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                IPackageManager.class.getMethod("freeStorageAndNotify", long.class,
                                        IPackageDataObserver.class).invoke(pm, allClearCache, new ClearCacheObserver());
                            } else {
                                pm.freeStorageAndNotify(null, allClearCache,
                                        0, new ClearCacheObserver());
                            }
                        } catch (RemoteException | ReflectiveOperationException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    class ClearCacheObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(final String packageName, final boolean succeeded) {
            // Completion is only logged, and nothing further happens after a failed removal.
            Slog.d(TAG, " Clear succeeded:" + succeeded + ", packageName:" + packageName
                    + " Forcing memory check");
        }
    }
}
