package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 网易云音乐（无损音乐）的启用状态：随功能开关启用或禁用整个应用
 */
public class NeteaseMusicManager {

    private static final String TAG = "NeteaseMusicManager";

    private static final String CLOUD_MUSIC_PACKAGE = "com.netease.xtc.cloudmusic";

    /**
     * 设置网易云的启用状态。启用时恢复清单默认状态，禁用时停用应用；未安装时不处理
     */
    public static void setAccessible(Context context, boolean accessible) {
        int state = accessible ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        Logger.info(TAG, "change " + CLOUD_MUSIC_PACKAGE + " state: " + state);
        try {
            context.getPackageManager().setApplicationEnabledSetting(CLOUD_MUSIC_PACKAGE, state, PackageManager.DONT_KILL_APP);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, CLOUD_MUSIC_PACKAGE + " not installed: " + e);
        }
    }
}
