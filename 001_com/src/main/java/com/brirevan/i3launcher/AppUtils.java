/*
 * Static helpers that read this app's label, version name and a digest of its package name, or any
 * named package's version name, through the PackageManager. Failures become an empty string or
 * null instead of an exception, except in the digest helper.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtils {

    private AppUtils() {
    }

    /**
     * 获取App名称
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            appName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
            // An empty label becomes "", the same value callers get when the lookup throws.
            if (TextUtils.isEmpty(appName))
                return "";
        } catch (Exception e) {
            Logger.error("AppUtils", e);
        }
        return appName;
    }

    /**
     * 将包名通过 MD5 算法生成摘要
     *
     * @return MD5(包名)
     */
    public static String getPackageNameDigest(Context context) throws Exception {
        String uidSource = context.getPackageName();
        // Unlike the other helpers, this one lets exceptions reach the caller.
        return new Md5Encoder(16).encode(uidSource.getBytes("UTF-8"));
    }

    /**
     * 获取应用版本信息
     */
    public static String getVersionName(Context context) {
        return getVersionNameForPackage(context, context.getPackageName());
    }

    public static String getVersionNameForPackage(Context context, String packageName) {
        String version = null;
        try {
            PackageInfo info = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            if (info != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        // Null when the package is not installed or has no info, so callers must handle a missing
        // version.
        return version;
    }
}
