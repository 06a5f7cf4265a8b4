/*
 * Asks the package manager about apps on the watch and about APK files used during upgrades. It
 * covers labels, version codes, system-app status, the list of non-system apps, and the version of
 * an APK on disk. Every method is static and stateless, and most failures come back as null, -1 or
 * false. The three APK-version readers share one parse path: check that the file exists, read its
 * archive info, and return its versionCode. Two of them locate the file through getApkPath, which
 * falls back to a system path when no installed path is found.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.brirevan.clockwidget.module.upgrade.bean.AppInfo;
import com.brirevan.clockwidget.module.upgrade.bean.UserApp;
import com.brirevan.clockwidget.module.upgrade.data.DownloadAppBean;
import com.brirevan.common.resource.util.PackageManagerDataCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手表apk管理相关  主要负责手表中安装过的 apk 的管理  以及升级前后 apk 包相关操作
 */

public class InstalledApkManager {
    private static final String LOG_TAG = "SoftUpdate InstalledApkManager";

    /**
     * 获取应用对应包名的应用名
     *
     * @param context     context
     * @param packageName PackageName
     * @return AppName
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The label comes from the installed ApplicationInfo, so it is the localized display
            // name rather than the package name.
            String appName = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
            Logger.debug(LOG_TAG, "获取的appName为： " + appName);
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(LOG_TAG, "获取appName失败----错误 " + e + " 2s后尝试重新获取！");
            // A missing package is retried exactly once after this sleep, which blocks the calling
            // thread for two seconds. If the second lookup also fails, null is returned.
            SystemClock.sleep(2000);
            try {
                return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException retryException) {
                return null;
            }
        }
    }

    /**
     * 返回应用 VersionCode
     *
     * @param context     context
     * @param packageName packageName
     * @return versionCode
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // This is the int versionCode field. Any exception, including a missing package, is
            // logged and turned into -1.
            return packageInfo.versionCode;
        } catch (Exception e) {
            Logger.warning(LOG_TAG, "找不到这个应用： " + e);
            return -1;
        }
    }

    /**
     * 判断某包名是否为系统级应用
     *
     * @param context     context
     * @param packageName packageName
     * @return 是否为系统级应用，找不到应用时返回 false
     */
    public static boolean isSystemApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            // A set FLAG_SYSTEM bit means a system app. A missing package is logged and falls
            // through to false.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(LOG_TAG, "找不到这个应用信息，必然不是系统级应用");
        }
        return false;
    }

    /**
     * 获取手表上三方应用
     *
     * @param context
     * @return userApps
     */
    public static List<UserApp> getUserApps(Context context) {
        List<UserApp> userApps = new ArrayList<>();
        ApplicationInfo applicationInfo;
        PackageManager pm = context.getPackageManager();
        // Package infos are taken from PackageManagerDataCache instead of being queried from
        // PackageManager here.
        List<PackageInfo> pinfo = PackageManagerDataCache.getInstance(context).getPackageInfos();
        Logger.info(LOG_TAG, "手表上共有应用：" + pinfo.size() + " 个");
        for (PackageInfo pInfo : pinfo) {
            applicationInfo = pInfo.applicationInfo;
            // The literal 1 is ApplicationInfo.FLAG_SYSTEM, so this is the same system test as in
            // isSystemApp, and system apps are skipped.
            if ((applicationInfo.flags & 1) != 0) {
                continue;//应用是系统级，则跳转到下一个循环,即不对系统级应用做任何数据处理
            }
            final String pkgName = applicationInfo.packageName;
            //运动 和 跑步教练 两个应用主动剔除，不计入三方应用列表
            if ("com.brirevan.motion".equals(pkgName) || "com.brirevan.runningcoach".equals(pkgName)) {
                Logger.info(LOG_TAG, "运动 或者 跑步教练 主动剔除，直接跳过");
                continue;
            }
            int versionCode = pInfo.versionCode;
            String appName = applicationInfo.loadLabel(pm).toString();
            // Each kept app is recorded with its package name, version code and label; the last
            // constructor argument is always 1 here.
            userApps.add(new UserApp(pkgName, versionCode, appName, 1));
        }

        // An empty result is still returned as an empty list, never null; only a non-empty result
        // is logged.
        if (userApps.size() != 0) {
            Logger.info(LOG_TAG, "三方应用共：" + userApps.size() + " 个");
        }
        return userApps;
    }

    /**
     * 获取应用路径
     *
     * @param packageName 包名
     * @param apkPath     应用名
     * @return 应用路径
     */
    public static String getApkPath(String packageName, String apkPath) {
        // The second parameter is a name that callers take from their bean. It is used only when
        // no installed path is found, meaning the result is null or empty, and is then passed to
        // getSystemApkPath.
        String ApkPath = AppUpdateUtil.findInstalledApkPath(packageName);
        if (ApkPath == null || ApkPath.isEmpty()) {
            /*apk 安装返回路径为空时，尝试获取系统内置路径*/
            return AppUpdateUtil.getSystemApkPath(apkPath);
        }
        return ApkPath;
    }

    /**
     * 传入进来的bean参数，获取到下载 应用的 下载路径 尝试获取路径下 apk 文件的 版本号
     * 下载路径专用取版本号
     *
     * @param context     context
     * @param downloadBean downloadBean
     * @return versionCode   若查询失败则返回-1
     */
    public static int getDownloadApkVersion(Context context, DownloadAppBean downloadBean) {
        String packageName = downloadBean.getPackageName();
        String apkPath = downloadBean.getDownloadPath();
        Logger.debug(LOG_TAG, "待查询的apk文件地址 = \n" + apkPath);
        File file = new File(apkPath);
        // A missing file returns -1 before any parsing is attempted.
        if (!file.exists()) {
            Logger.warning(LOG_TAG, "待查询的apk文件不存在！直接返回 -1");
            return -1;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageArchiveInfo parses the APK file without installing it and returns null if
            // the file cannot be parsed. The resulting exception on the next line is caught below,
            // so that case also yields -1.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Pointing sourceDir and publicSourceDir at the archive is the usual step before
            // resources of an uninstalled APK can be loaded.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            Logger.debug(LOG_TAG, "包名 = " + packageName + " ，版本号 = " + versionCode);
            return versionCode;
        } catch (Exception e) {
            Logger.warning(LOG_TAG, "apk文件已损坏！\n" + e);
            return -1;
        }
    }
    /**
     * 传入进来的bean参数，获取到已安装或内置系统级的 apk 路径 尝试获取路径下 apk 文件的 版本号
     * 内置系统级路径专用获取版本号
     *
     * @param context     context
     * @param downloadBean downloadBean
     * @return versionCode   若查询失败则返回-1
     */
    public static int getApkVersionByPath(Context context, DownloadAppBean downloadBean) {
        String packageName = downloadBean.getPackageName();
        // Unlike getDownloadApkVersion, the file is found through getApkPath. It is therefore the
        // installed APK or the built-in system copy, not the downloaded file.
        String apkPath = getApkPath(packageName, downloadBean.getName());
        Logger.debug(LOG_TAG, "待查询的apk文件地址 = \n" + apkPath);
        File file = new File(apkPath);
        if (!file.exists()) {
            Logger.warning(LOG_TAG, "待查询的apk文件不存在！直接返回 -1");
            return -1;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Parsing and version extraction match getDownloadApkVersion; any failure, including a
            // null archive result, returns -1.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            Logger.debug(LOG_TAG, "包名 = " + packageName + " ，版本号 = " + versionCode);
            return versionCode;
        } catch (Exception e) {
            Logger.warning(LOG_TAG, "apk文件已损坏！\n" + e);
            return -1;
        }
    }

    /**
     * 传入进来的AppInfo参数，获取到已安装或内置系统级的 apk 路径 尝试获取路径下 apk 文件的 版本号
     * 内置系统级路径专用获取版本号
     *
     * @param context     context
     * @param AppInfo appinfo
     * @return versionCode   若查询失败则返回-1
     */
    public static int getAppInfoApkVersion(Context context, AppInfo AppInfo) {
        String packageName = AppInfo.getPackageName();
        // Works the same as getApkVersionByPath, except that the package name and file name come
        // from an AppInfo.
        String apkPath = getApkPath(packageName, AppInfo.getName());
        Logger.debug(LOG_TAG, "待查询的apk文件地址 = \n" + apkPath);
        File file = new File(apkPath);
        if (!file.exists()) {
            Logger.warning(LOG_TAG, "待查询的apk文件不存在！直接返回 -1");
            return -1;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            Logger.debug(LOG_TAG, "包名 = " + packageName + " ，版本号 = " + versionCode);
            return versionCode;
        } catch (Exception e) {
            Logger.warning(LOG_TAG, "apk文件已损坏！\n" + e);
            return -1;
        }
    }
}
