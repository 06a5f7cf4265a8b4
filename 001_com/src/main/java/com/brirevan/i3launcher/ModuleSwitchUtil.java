/*
 * Reads per-module settings from the module data content provider, selecting the row by
 * "module=<n>". queryModuleSwitch reads the int column "display", and isModuleEnabled turns that
 * value into a boolean. queryModuleExtra reads the string column "extra" from the same row. Each
 * method closes its cursor before returning and falls back to the caller's default when no row is
 * found.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.im.core.common.LogTag;

/**
 * 模块开关查询工具类
 */
public class ModuleSwitchUtil {

    private static final String TAG = LogTag.tag("ModuleSwitchUtil");

    /**
     * 查询对应的模块是否开启
     *
     * @param context      上下文对象
     * @param module       模块
     * @param defaultValue 默认值
     * @return true：表示功能开启
     */
    public static boolean isModuleEnabled(Context context, int module, boolean defaultValue) {
        int value = queryModuleSwitch(context, module, defaultValue);
        // Values 0 and 2 count as enabled, and 1 or any other value as disabled. A default of true
        // is encoded as 0 and false as 1, so with no row the caller's default comes back
        // unchanged.
        return value == 0 || value == 2;
    }

    /**
     * 查询对应的开关值
     *
     * @param context      上下文对象
     * @param module       模块
     * @param defaultValue 默认值（true对应0，false对应1）
     * @return 开关值
     */
    public static int queryModuleSwitch(Context context, int module, boolean defaultValue) {
        Uri uri = Uri.parse("content://com.brirevan.moduledata/query");
        String selection = "module=" + module;

        // The default is encoded before the query, so every failure path below returns it.
        int value = defaultValue ? 0 : 1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, null, null);

        } catch (Exception e) {
            Logger.error(TAG, "queryModuleSwitchByInt query error", e);
            return value;
        }
        // A null cursor or an empty result keeps the default; the cursor is closed in both
        // branches.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // If the column is missing or reading fails, the exception is logged and value
                // keeps the default.
                value = cursor.getInt(cursor.getColumnIndex("display"));
            } catch (Exception e) {
                Logger.error(TAG, "queryModuleSwitchByInt getInt error", e);
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * 获取每个模块附加的属性
     *
     * @param context        上下文对象
     * @param module       模块
     * @param defaultExtra 指定的字符串属性
     * @return 模块附加的属性，查询不到时返回defaultExtra
     */
    public static String queryModuleExtra(Context context, int module, String defaultExtra) {
        String extra = "";
        Cursor cursor;
        Uri moduleURI = Uri.parse("content://com.brirevan.moduledata/query");
        String selection = "module=" + module;
        cursor = context.getContentResolver().query(moduleURI, null, selection, null, null);
        // No cursor or no matching row returns defaultExtra, after closing any open cursor.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            Logger.debug(TAG, "queryModuleSwitchExtraByInt called: context = [" + context + "], module = [" + module + "], defaultExtra = [" + defaultExtra + "], cursor is null.");
            return defaultExtra;
        }

        try {
            // If reading the column throws, the empty string set above is returned, not
            // defaultExtra.
            extra = cursor.getString(cursor.getColumnIndex("extra"));
        } catch (Exception e) {
            Logger.error(TAG, e + "");
        } finally {
            cursor.close();
        }
        Logger.debug(TAG, "queryModuleSwitchExtraByInt called: context = [" + context + "], module = [" + module + "], defaultExtra = [" + defaultExtra + "], extra = " + extra);
        return extra;
    }


}
