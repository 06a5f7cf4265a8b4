/*
 * Holds the one process-wide Application in a static field so code without a Context can reach it.
 * setApplication fills it, the getters and isApplicationNull read it, and reset clears it, so the
 * getters return null until setApplication has been given a non-null value.
 */
package com.brirevan.i3launcher;

import android.app.Application;
import android.content.Context;

/**
 * <p>Description: 存放应用的全局信息
 * </p>
 */

public class AppContext {

    /** TAG */
    private static final String TAG = AppContext.class.getName();

    /** 唯一的应用实例 */
    private static Application application;

    private AppContext() {
    }

    /**
     * 获取应用实例
     *
     * @return 应用实例
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * 获取应用上下文
     */
    public static Context getAppContext() {
        return application;
    }

    /**
     * 设置应用实例
     *
     * @param application 应用
     */
    public static void setApplication(Application application) {
        // A null argument is logged and ignored, keeping any instance set earlier; only reset
        // clears the field.
        if (application == null) {
            Logger.warning(TAG, "02010606");
            return;
        }

        AppContext.application = application;
    }

    /**
     * 判断应用实例对象是否为空
     *
     * @return true为空，false不为空
     */
    public static boolean isApplicationNull() {
        return getApplication() == null;
    }

    public static void reset() {
        application = null;
    }
}
