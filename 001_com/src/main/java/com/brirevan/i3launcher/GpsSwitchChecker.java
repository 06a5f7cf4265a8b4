/*
 * Decides whether the GPS switch may be turned off: never on userdebug builds, and otherwise only
 * when AdbPortChecker reports that ADB over port is disabled.
 */
package com.brirevan.i3launcher;

import android.os.Build;

/**
 * Description : gps开关检测，在adb端口打开时，gps开关必须开启
 */

public class GpsSwitchChecker {

    private static final String TAG = "AdbSwitchUtil";

    /**
     * 判断gps的开关当前是否可以关闭
     */
    public static boolean canCloseGpsSwitch() {
        if("userdebug".equals(Build.TYPE)){
            Logger.debug(TAG, "couldCloseGpsSwitch is user debug.");
            return false;
        }
        if(!AdbPortChecker.isAdbOverPortEnabled()){
            Logger.debug(TAG, "couldCloseGpsSwitch adbSwitch is 0.");
            return true;
        }
        return false;
    }
}
