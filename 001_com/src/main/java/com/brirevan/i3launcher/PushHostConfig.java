/*
 * Lazily fills two static settings, the host package and the platform number, the first time
 * either getter sees its unset marker (an empty string or -1). initConfig sets both together, so
 * one call serves both getters.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;

public class PushHostConfig {

    private static final String LOG_TAG = LogTag.tag("PushHostConfig");

    /**
     * -1 marks the value as not yet initialised; getPlatform uses it to trigger initConfig.
     */
    private static int platform = -1;

    private static String hostPkg = "";

    //region 平台唯一标识
    public static boolean isPlatformOne() {
        return 1 == getPlatform();
    }
    //endregion

    //region Host包名

    public static String getHostPkg() {
        if (TextUtils.isEmpty(hostPkg)) {
            initConfig();
        }
        return hostPkg;
    }
    //endregion

    //region 平台版本

    public static int getPlatform() {
        if (-1 == platform) {
            initConfig();
        }
        return platform;
    }
    //endregion


    //region 共用代码

    private static void initConfig() {
        hostPkg = PackageNames2.LAUNCHER_PKG;
        platform = 8;

        Logger.info(LOG_TAG,"BuildConfig.CompileType: null\nHOST_PKG：" + hostPkg + "\nPLAT_FORM：" + platform);
    }
    //endregion

}
