/*
 * Turns on MTSdk's log mode by writing true into its LOG_MODE field through reflection, then logs
 * the field's resulting value.
 */
package com.brirevan.i3launcher;

import cn.richinfo.mt.MTSdk;

import java.lang.reflect.Field;

/**
 * Desc: DM日志工具类
 *
 */
public class DmLogUtil {

    private static final String TAG = "DmUtil";

    /**
     * 通过反射打开 MTSdk 的日志模式
     */
    public static void enableMtSdkLogMode() {
        // Any reflective failure is caught and only logged, including a missing class or field, a
        // failed instantiation, or a non-static field given a null target.
        try {
            Class<?> sdkClazz = Class.forName("cn.richinfo.mt.MTSdk");

            //创建类实例
            MTSdk sdk = (MTSdk) sdkClazz.newInstance();
            Field field = sdkClazz.getDeclaredField("LOG_MODE");
            field.setAccessible(true);

            //修改值
            field.set(null, true);

            Logger.d(TAG, "field name = " + field.getName() + ","
                    + "field Value = " + field.get(sdk));

        } catch (Exception e) {
            Logger.d(TAG, "setDmLogOpen error = " + e.getMessage());
        }
    }

}
