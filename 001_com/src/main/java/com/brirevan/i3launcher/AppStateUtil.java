package com.brirevan.i3launcher;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录手表启动APP动作：启动过的应用留下刷新标记，快捷卡片回到前台时据此刷新该应用的数据
 */
public class AppStateUtil {

    private static final String TAG = "AppStateUtil";

    private static final Set<String> launchedPackages =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static void recordLaunch(String pkgName) {
        if (pkgName == null) {
            return;
        }
        Logger.info(TAG, "recordLaunch: " + pkgName);
        launchedPackages.add(pkgName);
    }

    /**
     * 应用自上次清除后是否启动过；clear 为 true 时同时清除该标记
     */
    public static boolean checkRefreshFlag(String pkgName, boolean clear) {
        return clear ? launchedPackages.remove(pkgName) : launchedPackages.contains(pkgName);
    }
}
