/*
 * Small system helpers: reads a boolean system property for Wi-Fi start binding, tells whether the
 * app was updated since the current boot, and shows a SIM-related toast.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * Desc: 系统工具类
 *
 */
public class SystemUtil {

    private static final String TAG = "SystemUtil";

    /**
     * Wifi 是否启动绑定
     *
     * @param defValue 默认值
     */
    public static boolean isWifiStartBindEnabled(boolean defValue) {
        return SystemProperties.getBoolean("persist.sys.wifi.startbind", defValue);
    }

    /**
     * 判断应用是否在本次开机后更新过
     */
    public static boolean isRecentlyUpdated() {
        try {
            PackageInfo pkgInfo = AppContext.getApplication().getPackageManager()
                    .getPackageInfo(AppContext.getApplication().getPackageName(), 0);
            // 应用最近更新时间
            long lastUpdateTime = pkgInfo.lastUpdateTime;
            // 应用首次安装时间
            long firstInstallTime = pkgInfo.firstInstallTime;
            // 获得开机时间
            long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            // Boot time is wall clock minus uptime. An app updated at least once, so its update
            // time differs from its install time, counts only if that update is later than boot.
            // For example, booting at T and updating at T+5 min gives true.
            if (lastUpdateTime != firstInstallTime && lastUpdateTime > bootTime) {
                // 最近更新了
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is logged and treated as not updated.
            Logger.d(TAG, e);
        }
        return false;
    }

    /**
     * 显示锁卡和开启卡保护toast
     *
     * @param context 上下文
     */
    public static void showSimLockTip(Context context, int cardState) {
        if (SimCardUtil.isSimStateBlocked(cardState)) {
            // For a blocked state, code 2 selects the protection message and every other blocked
            // code the lock message; non-blocked states get the insert-SIM tip.
            String msg = context.getString(cardState == 2 ? R.string.string_sim_protect : R.string.string_sim_lock);
            ToastUtil.showToast(context, msg);
        } else {
            ToastUtil.showToast(context, context.getString(R.string.string_insert_sim_tip));
        }

    }

}
