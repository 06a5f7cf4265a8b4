package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import java.util.UUID;

/**
 * 崩溃上报用的设备与应用信息
 */
public class DeviceInfo3 {

    /**
     * 设备标识，即绑定号码
     */
    public static String getDeviceId() {
        return getBindNumber();
    }

    public static String getBindNumber() {
        return SystemProperties.get("ro.boot.bindnumber", "");
    }

    public static String getSysVersion() {
        return Build.DISPLAY;
    }

    /**
     * @return 应用版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
