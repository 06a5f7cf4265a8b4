package com.brirevan.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PackageUtils;
import rx.Subscription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 程序包变化的广播接收者
 */
public class AppChangeReceiver extends BroadcastReceiver {

    private static final String  TAG       = "AppChangeReceiver";
    private static final AtomicReference<AppChangeReceiver> instance =
                                                            new AtomicReference<>();
    private              Subscription scheduledTask;
    private              Context      appContext;

    private List<PackageChangeListener> callbacks;

    public static AppChangeReceiver getInstance(Context context)
    {
        for (; ; )
        {
            AppChangeReceiver inst = instance.get();
            if (inst != null)
            {
                return inst;
            }
            inst = new AppChangeReceiver(context);
            if (instance.compareAndSet(null, inst))
            {
                return inst;
            }
        }
    }

    public AppChangeReceiver(Context context)
    {
        appContext = context.getApplicationContext();
        callbacks = new CopyOnWriteArrayList<PackageChangeListener>();
    }

    /**
     * 监听程序的变化
     *
     * @param callback the callback
     */
    public void addCallback(final PackageChangeListener callback)
    {
        callbacks.add(callback);
        if (callbacks.size() == 1)
        {
            scheduledTask = RxUtils.createOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    registerForPackageIntents(appContext);
                }
            }).subscribe(RxUtils.logNext(TAG),
                    RxUtils.logError(TAG));
        }
    }

    /**
     * 不监听程序的变化 deregister for the various package change intents.
     *
     * @param callback the callback
     */
    public void removeCallback(PackageChangeListener callback)
    {
        if (callbacks.remove(callback) && callbacks.size() == 0)
        {
            unregisterForPackageIntents(appContext);
        }
    }

    /**
     * 注册程序包变化的广播 register for the various package change intents.
     */
    private void registerForPackageIntents(Context context)
    {
        Logger.debug(TAG, "registerForPackageIntents:");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);

        filter.addAction(AppUpdateIntents.ACTION_WEB_APP_ADDED);
        filter.addAction(AppUpdateIntents.ACTION_WEB_APP_REMOVED);
        filter.addAction(AppUpdateIntents.ACTION_WEB_APP_CHANGED);
        filter.addAction(AppUpdateIntents.ACTION_NEW_APP_DOWNLOAD);
        filter.addAction(AppUpdateIntents.ACTION_NEW_APP_DOWNLOAD_CANCEL);
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    /**
     * 注销程序包变化的广播 deregister for the various package change intents.
     */
    private void unregisterForPackageIntents(Context context)
    {
        RxUtils.unsubscribeQuietly(scheduledTask);
        try
        {
            context.unregisterReceiver(this);
        } catch (Exception e)
        {
            Logger.info(TAG, "Exception" + e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        final String packageName;
        Uri data = intent.getData();
        if (data != null)
        {
            packageName = data.getSchemeSpecificPart();
        }
        else
        {
            packageName = null;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        Logger.debug(TAG, "onReceive:action=" + action + ",packageName=" + packageName);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action))
        {
            // Package added. Only signal to the rest of the system if this is not an update
            // operation.
            if (replacing || TextUtils.isEmpty(packageName))
            {
                return;
            }
            broadcastBleFriendStatus(context, packageName, true);
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onPackageAdded(packageName);
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action))
        {
            // Package removed. Only signal to the rest of the system if this is not an update
            // operation.
            if (replacing || TextUtils.isEmpty(packageName))
            {
                return;
            }
            broadcastBleFriendStatus(context, packageName, false);
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onPackageRemoved(packageName);
                }
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action))
        {
            Logger.debug(TAG, "AppChangeReceiver ACTION_PACKAGE_REPLACED packageName = "
                    + packageName);
            // Package replaced
            if (TextUtils.isEmpty(packageName))
            {
                Logger.error(TAG, "packageName is null");
                return;
            }
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onPackageReplaced(packageName);
                }
            }
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action))
        {

            Logger.debug(TAG,
                    "AppChangeReceiver action = " + action + "---packageName = " + packageName);
            if (TextUtils.isEmpty(packageName))
            {
                Logger.error(TAG, "packageName is null");
                return;
            }
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onPackageChanged(packageName);
                }
            }
        } else if (AppUpdateIntents.ACTION_WEB_APP_ADDED.equals(action))
        {

            final String name = intent.getStringExtra(AppUpdateIntents.EXTRA_NAME);
            final String url = intent.getStringExtra(AppUpdateIntents.EXTRA_URL);
            final int versionCode = intent.getIntExtra(AppUpdateIntents.EXTRA_VERSION_CODE, 0);
            Logger.debug(TAG, "AppChangeReceiver WEB_APP_ADDED packageName = " + packageName
                    + "---name = " + name + "---url = " + url);
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name))
            {
                Logger.error(TAG, "packageName is null ");
                return;
            }
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onWebAppAdded(name, packageName, url, versionCode);
                }
            }
        } else if (AppUpdateIntents.ACTION_WEB_APP_REMOVED.equals(action))
        {
            Logger.debug(TAG, "AppChangeReceiver WEB_APP_REMOVED packageName = " + packageName);
            if (TextUtils.isEmpty(packageName))
            {
                Logger.error(TAG, "packageName is null ");
                return;
            }
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onPackageRemoved(packageName);
                }
            }
        } else if (AppUpdateIntents.ACTION_WEB_APP_CHANGED.equals(action))
        {
            final String url = intent.getStringExtra(AppUpdateIntents.EXTRA_URL);
            Logger.debug(TAG, "AppChangeReceiver WEB_APP_CHANGED packageName = " + packageName
                    + "---url = " + url);
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url))
            {
                Logger.error(TAG, "packageName is null ");
                return;
            }
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onPackageChanged(packageName);
                }
            }
        } else if (AppUpdateIntents.ACTION_NEW_APP_DOWNLOAD.equals(action))
        {
            final String name = intent.getStringExtra(AppUpdateIntents.EXTRA_NAME);
            final int networkMode = intent.getIntExtra(AppUpdateIntents.EXTRA_NETWORK_MODE, 1);
            Logger.debug(TAG,
                    "AppChangeReceiver NEW_APP_DOWNLOAD packageName = " + packageName + "---name = "
                            + name + "---networkMode = " + networkMode);
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name))
            {
                Logger.error(TAG, "packageName is null ");
                return;
            }
            if (PackageUtils.isPackageInstalled(context, packageName))
            {
                Logger.error(TAG, "package installed");
                return;
            }
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onNewAppDownload(name, packageName, networkMode);
                }
            }
        } else if (AppUpdateIntents.ACTION_NEW_APP_DOWNLOAD_CANCEL.equals(action))
        {
            Logger.debug(TAG, "AppChangeReceiver NEW_APP_DOWNLOAD_CANCEL packageName = "
                    + packageName);
            if (TextUtils.isEmpty(packageName))
            {
                Logger.error(TAG, "packageName is null ");
                return;
            }
            for (PackageChangeListener callback : callbacks)
            {
                if (callback != null)
                {
                    callback.onNewAppDownloadCancel(packageName);
                }
            }
        }
    }

    /**
     * 蓝牙好友(com.brirevan.bleaddfriend)/班级(com.brirevan.grade)应用安装或卸载时，广播通知其安装状态。
     */
    private void broadcastBleFriendStatus(Context context, String packageName, boolean isInstall) {
        if("com.brirevan.bleaddfriend".equals(packageName) || "com.brirevan.grade".equals(packageName)) {
            Intent intent = new Intent("com.brirevan.action_ble_add_friend_or_grade_status");
            intent.putExtra("packageName", packageName);
            intent.putExtra("isInstall", isInstall);
            context.sendBroadcast(intent);
        }
    }

    public static class EmptyCallback implements PackageChangeListener {

        /**
         * Notify that a package has been added.
         *
         * @param packageName the package name
         */
        @Override
        public void onPackageAdded(String packageName)
        {
        }

        /**
         * Notify that a package or web app has been removed.
         *
         * @param packageName the package name
         */
        @Override
        public void onPackageRemoved(String packageName)
        {
        }

        /**
         * Notify that a package has been replaced.
         *
         * @param packageName the package name
         */
        @Override
        public void onPackageReplaced(String packageName)
        {
        }

        /**
         * Notify that a package or web app has been changed.
         *
         * @param packageName the package name
         */
        @Override
        public void onPackageChanged(String packageName)
        {
        }

        /**
         * Notify that a web app has been added.
         *
         * @param packageName the package name
         */
        @Override
        public void onWebAppAdded(String appName, String packageName, String url, int versionCode) {
        }

        /**
         * Notify that a new package has begun to download.
         *
         * @param packageName the package name
         */
        @Override
        public void onNewAppDownload(String appName, String packageName, int networkMode) {
        }

        /**
         * Notify that the download of a new package has been cancelled.
         *
         * @param packageName the package name
         */
        @Override
        public void onNewAppDownloadCancel(String packageName) {
        }
    }

    /**
     * 关于这些程序包的一些监听 The callback mechanism gives apps an opportunity to do any extra hooks on these
     * intents.
     */
    public interface PackageChangeListener {

        /**
         * Notify that a package has been added.
         *
         * @param packageName the package name
         */
        void onPackageAdded(String packageName);

        /**
         * Notify that a package or web app has been removed.
         *
         * @param packageName the package name
         */
        void onPackageRemoved(String packageName);

        /**
         * Notify that a package has been replaced.
         *
         * @param packageName the package name
         */
        void onPackageReplaced(String packageName);

        /**
         * Notify that a package or web app has been changed.
         *
         * @param packageName the package name
         */
        void onPackageChanged(String packageName);

        /**
         * Notify that a web app has been added.
         *
         * @param packageName the package name
         */
        void onWebAppAdded(String appName, String packageName, String url, int versionCode);

        /**
         * Notify that a new package has begun to download.
         *
         * @param packageName the package name
         */
        void onNewAppDownload(String appName, String packageName, int networkMode);

        /**
         * Notify that the download of a new package has been cancelled.
         *
         * @param packageName the package name
         */
        void onNewAppDownloadCancel(String packageName);
    }

    /**
     * App升级Intent定义
     */
    public interface AppUpdateIntents {
        /** 网页应用删除 */
        String ACTION_WEB_APP_REMOVED = "com.brirevan.appupdate.intent.action.WEB_APP_REMOVED";
        /** 网页应用安装 */
        String ACTION_WEB_APP_ADDED = "com.brirevan.appupdate.intent.action.WEB_APP_ADDED";
        /** 网页应用变更 */
        String ACTION_WEB_APP_CHANGED = "com.brirevan.appupdate.intent.action.WEB_APP_CHANGED";
        /** 新app下载 */
        String ACTION_NEW_APP_DOWNLOAD = "com.brirevan.appupdate.intent.action.NEW_APP_DOWNLOAD";
        /** 新app下载取消 */
        String ACTION_NEW_APP_DOWNLOAD_CANCEL =
                "com.brirevan.appupdate.intent.action.NEW_APP_DOWNLOAD_CANCEL";
        /** app名称 */
        String EXTRA_NAME = "name";
        /** app链接 */
        String EXTRA_URL = "url";
        /** app版本号 */
        String EXTRA_VERSION_CODE = "versionCode";
        /** 下载网络模式 */
        String EXTRA_NETWORK_MODE = "networkMode";
    }
}
