package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

/**
 * 安装状态：应用更新安装后系统是否还未重启
 */
public class InstallStateUtil {

    private static final String TAG = "InstallStateUtil";

    /**
     * 本应用在本次开机之后才安装（更新），即安装后未重启系统
     */
    public static boolean isInstalledWithoutReboot() {
        Context context = ContextHolder2.getAppContext();
        if (context == null) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            return info.lastUpdateTime > bootTime;
        } catch (Exception e) {
            Logger.error(TAG, "isInstalledWithoutReboot", e);
            return false;
        }
    }
}
