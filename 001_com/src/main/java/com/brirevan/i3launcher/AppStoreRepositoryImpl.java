/*
 * Reads app download and update status from the com.brirevan.appupdate status content provider and
 * passes live status broadcasts on to registered listeners. getAppInfo and getAllAppInfos query
 * the provider synchronously and map each row's columns into AppInfo objects. registerListener
 * adds a listener to a copy-on-write list and registers an AppDownloadReceiver for the download
 * status action. The receiver turns each broadcast's extras into an AppInfo and sends it to every
 * listener through notifyListeners. getInstance creates one instance per process on first use, so
 * every caller shares the listener list and the receiver.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.outside.appstore.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import rx.Subscription;

public class AppStoreRepositoryImpl implements AppInfoProvider {

    private static final String TAG = "AppStoreRepository";
    /**
     * Holds the single instance; it is set once by compareAndSet and never cleared.
     */
    private static final AtomicReference<AppInfoProvider> INSTANCE = new AtomicReference<>();

    /**
     * Copy-on-write, so notifyListeners walks a snapshot while listeners are added or removed from
     * other threads.
     */
    private final CopyOnWriteArrayList<AppInfoProvider.AppInfoListener> listeners = new CopyOnWriteArrayList<>();
    private final Context context;

    /**
     * Created on the first registration and reset to null only when the last listener is removed
     * and unregistration succeeds.
     */
    private AppDownloadReceiver downloadReceiver;
    /**
     * Subscription of the most recent receiver-registration task; unregisterListener cancels it
     * before removing a listener.
     */
    private Subscription subscription;

    private AppStoreRepositoryImpl(Context context) {
        this.context = context;
    }

    /**
     * Lock-free lazy creation: when two threads race, only one compareAndSet succeeds, and the
     * loser drops its instance and returns the winner's on the next pass. The application context
     * is stored so the singleton does not keep a shorter-lived Activity or Service context alive.
     */
    public static AppInfoProvider getInstance(Context context) {
        while (true) {
            AppInfoProvider appInfoProvider = INSTANCE.get();
            if (appInfoProvider != null) {
                return appInfoProvider;
            }

            AppStoreRepositoryImpl update = new AppStoreRepositoryImpl(context.getApplicationContext());
            if (INSTANCE.compareAndSet(null, update)) {
                return update;
            }
        }
    }


    /**
     * Selects rows whose packageName equals the argument and maps only the first row; further
     * matches are ignored. A null cursor, no matching row, or any exception during the query or
     * column reads returns null, and the finally block closes the cursor on every path.
     */
    @Override
    public AppInfo getAppInfo(String packageName) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.brirevan.appupdate/status"),
                    null, "packageName = ?", new String[]{packageName}, null);
            if (cursor == null) {
                Logger.i(TAG, "cursor is null!");
                return null;
            } else {
                while (cursor.moveToNext()) {
                    // Column indexes are looked up for each row; localAction is stored as the
                    // status and featureVersionCode as the version.
                    int packageNameIdx = cursor.getColumnIndex("packageName");
                    int nameIdx = cursor.getColumnIndex("name");
                    int progressIdx = cursor.getColumnIndex("progress");
                    int localActionIdx = cursor.getColumnIndex("localAction");
                    int versionIdx = cursor.getColumnIndex("featureVersionCode");
                    int fullSizeIdx = cursor.getColumnIndex("fullSize");
                    int fullUrlIdx = cursor.getColumnIndex("fullUrl");
                    int netWorkModeIdx=cursor.getColumnIndex("netWorkMode");
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(cursor.getString(packageNameIdx));
                    appInfo.setName(cursor.getString(nameIdx));
                    appInfo.setProgress(cursor.getInt(progressIdx));
                    appInfo.setStatus(cursor.getInt(localActionIdx));
                    appInfo.setSize(cursor.getInt(fullSizeIdx));
                    appInfo.setVersion(cursor.getInt(versionIdx));
                    appInfo.setUrlList(cursor.getString(fullUrlIdx));
                    appInfo.setNetworkMode(cursor.getInt(netWorkModeIdx));
                    Logger.i(TAG, "getAppInfo() returned: " + appInfo);
                    return appInfo;
                }
            }
            return null;
        } catch (Exception e) {
            Logger.e(TAG, "query app info error = " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The selection compares packageName with the literal string "null". Every mapped row is
     * returned. A null cursor or an exception returns the rows collected so far, which may be an
     * empty list but is never null.
     */
    @Override
    public List<AppInfo> getAllAppInfos() {
        List<AppInfo> ret = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.brirevan.appupdate/status"),
                    null, "packageName != ?", new String[]{"null"}, null);
            if (cursor == null) {
                Logger.i(TAG, "cursor is null!");
                return ret;
            } else {
                while (cursor.moveToNext()) {
                    int packageNameIdx = cursor.getColumnIndex("packageName");
                    int nameIdx = cursor.getColumnIndex("name");
                    int progressIdx = cursor.getColumnIndex("progress");
                    int localActionIdx = cursor.getColumnIndex("localAction");
                    int versionIdx = cursor.getColumnIndex("featureVersionCode");
                    int fullSizeIdx = cursor.getColumnIndex("fullSize");
                    int fullUrlIdx = cursor.getColumnIndex("fullUrl");
                    int netWorkModeIdx=cursor.getColumnIndex("netWorkMode");
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(cursor.getString(packageNameIdx));
                    appInfo.setName(cursor.getString(nameIdx));
                    appInfo.setProgress(cursor.getInt(progressIdx));
                    appInfo.setStatus(cursor.getInt(localActionIdx));
                    appInfo.setSize(cursor.getInt(fullSizeIdx));
                    appInfo.setVersion(cursor.getInt(versionIdx));
                    appInfo.setUrlList(cursor.getString(fullUrlIdx));
                    appInfo.setNetworkMode(cursor.getInt(netWorkModeIdx));
                    ret.add(appInfo);
                }
                return ret;
            }
        } catch (Exception e) {
            Logger.e(TAG, "query app info error = " + e);
            return ret;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * After the listener is added the list is non-empty, so each call schedules registration of
     * the shared receiver for the download status action through RxUtils.createOnMainThread and
     * replaces the stored subscription.
     */
    @Override
    public void registerListener(AppInfoListener l) {
        listeners.add(l);
        if (listeners.size() > 0) {
            if (downloadReceiver == null) {
                downloadReceiver = new AppDownloadReceiver();
            }
            if (downloadReceiver != null) {
                subscription = RxUtils.createOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        context.registerReceiver(downloadReceiver, new IntentFilter("com.brirevan.app.download.status"));
                    }
                }).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
            }
        }
    }

    /**
     * Cancels the pending registration task first, then removes the listener; when no listener
     * remains, the receiver is unregistered. If unregisterReceiver throws, for example for a
     * receiver that is not registered, the exception is logged and downloadReceiver keeps its
     * value.
     */
    @Override
    public void unregisterListener(AppInfoListener l) {
        RxUtils.unsubscribeQuietly(subscription);
        listeners.remove(l);
        if (listeners.size() == 0) {
            try {
                context.unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            } catch (Exception e) {
                Logger.w(TAG, "Exception" + e);
            }
        }
    }

    /**
     * Passes the same AppInfo instance to each listener in registration order, on the thread that
     * called onReceive.
     */
    private void notifyListeners(AppInfo appInfo) {
        for (AppInfoListener l : listeners) {
            l.onAppInfoLoaded(appInfo);
        }
    }

    /**
     * A non-static inner class, so onReceive can reach the outer notifyListeners and listener
     * list.
     */
    final class AppDownloadReceiver extends BroadcastReceiver {

        private static final String TAG = "AppDownloadReceiver";
        private static final String DOWNLOAD_STATUS_ACTION = "com.brirevan.app.download.status";
        static final String APP_NAME_KEY = "appName";
        static final String PACKAGE_KEY = "package";
        static final String PROGRESS_KEY = "progress";
        static final String STATUS_KEY = "status";
        static final String NETWORK_MODE_KEY = "networkMode";

        private AppDownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DOWNLOAD_STATUS_ACTION.equals(action)) {
                AppInfo appInfo = parseAppInfo(intent);
                Logger.i(TAG, "onReceive appInfo=" + appInfo);
                notifyListeners(appInfo);
            }
        }

        /**
         * Builds a partial AppInfo from the broadcast extras: progress and status default to 0 and
         * network mode defaults to 1 when absent. Size, version and URL list are not read from the
         * broadcast and keep AppInfo's defaults.
         */
        private AppInfo parseAppInfo(Intent intent) {
            AppInfo appInfo = new AppInfo();
            appInfo.setProgress(intent.getIntExtra(PROGRESS_KEY, 0));
            appInfo.setName(intent.getStringExtra(APP_NAME_KEY));
            appInfo.setPackageName(intent.getStringExtra(PACKAGE_KEY));
            appInfo.setStatus(intent.getIntExtra(STATUS_KEY, 0));
            appInfo.setNetworkMode(intent.getIntExtra(NETWORK_MODE_KEY,1));
            return appInfo;
        }
    }
}
