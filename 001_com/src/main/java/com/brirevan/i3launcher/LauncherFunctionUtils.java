/*
 * Compares a required feature version with the version the launcher theme provider publishes as
 * its getType string.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.Uri;

public class LauncherFunctionUtils {
    private static final String TAG = "LauncherFunction";

    /**
     * 当前桌面功能版本是否支持
     *
     * @param functionVersion 需要判断的桌面功能版本
     * @return 是否支持
     */
    public static boolean isLauncherFunctionSupported(Context context, int functionVersion) {
        boolean check = false;
        try {
            String version = context.getContentResolver().getType(
                    Uri.parse("content://com.brirevan.themelib.server.current_theme/launcher_function_version"));
            // For a required version 2, a published "3" gives true and "1" gives false; a null or
            // non-numeric value throws, is caught, and gives false.
            if (functionVersion <= Integer.parseInt(version)) {
                check = true;
            }
        } catch (Exception e) {
            Logger.info(TAG, "获取桌面功能版本异常 或 当前桌面暂不支持此功能： " + e.getMessage());
        }
        return check;
    }
}
