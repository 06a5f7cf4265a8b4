/*
 * Keeps the application context of whatever context init receives, so the static reference does
 * not hold on to an activity. getAppContext returns null until init has run.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * Context保持工具
 */
public class ContextHolder2 {

    private static final String TAG = "ContextUtils";

    private static Context appContext;

    /**
     * 初始化工具类
     */
    public static void init(Context context) {
        Logger.debug(TAG, "init");
        appContext = context.getApplicationContext();
    }

    /**
     * @return 获取应用context
     */
    public static Context getAppContext() {
        return appContext;
    }
}
