/*
 * Reads and writes the current watch dial as Gson JSON under the "current_dial_bean" preference.
 * getCurrentDial parses that value and, when it is empty or malformed, falls back to
 * loadLegacyDial, which builds a config from the "current_use_dial" name and saves it through
 * saveCurrentDial. Every save syncs the preferences and reports a dial change.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;

/**
 * 当前表盘管理的工具类
 */
public class DialCurrentUtil {
    private static final String logTag = "DialCurrentUtil";

    /**
     * 获取当前表盘数据
     *
     * @param context 上下文
     */
    public static DialConfig getCurrentDial(Context context) {
        // The empty default makes an absent key take the same legacy path as a parse failure.
        String currentDialBeanStr = readCurrentDialStr(context, "");
        Logger.info(logTag, "new currentDialBeanStr = " + currentDialBeanStr);
        if (!TextUtils.isEmpty(currentDialBeanStr)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(currentDialBeanStr, DialConfig.class);
            } catch (JsonSyntaxException e) {
                Logger.error(logTag, "\u53cd\u5e8f\u5217\u5316\u5f53\u524d\u8868\u76d8\u5931\u8d25", e);
            }
        }
        //本地不存在或反序列化失败，尝试去获取旧版本的表盘数据
        return loadLegacyDial(context);
    }

    /**
     * 保存当前表盘数据
     *
     * @param context    上下文
     * @param dialConfig 表盘数据
     */
    public static void saveCurrentDial(Context context, DialConfig dialConfig) {
        // Whatever the config, including null, is serialized and stored without checks before the
        // change is reported.
        String currentDialBeanStr = new Gson().toJson(dialConfig);
        saveCurrentDialStr(context, currentDialBeanStr);
        // The value is read back only for the debug log.
        String saved = readCurrentDialStr(context, "");
        Logger.debug(logTag, "saveCurrentDialBean, currentDialBeanStr = " + saved);

        // 上报表盘变更行为
        ThemeBehaviorUtil.reportDialChange(context, dialConfig);
    }

    /**
     * 加载旧版本的表盘配置，并保存为当前表盘数据
     *
     * @param context 上下文
     */
    private static DialConfig loadLegacyDial(Context context) {
        String currentDialStr = SharedManager.getInstance(context)
                .getString("current_use_dial", "");
        Logger.info(logTag, "old currentDialBeanStr = " + currentDialStr);
        if (TextUtils.isEmpty(currentDialStr)) {
            return null;
        }
        DialConfig dialConfig = new DialConfig();
        String currentDialDir = DialConstants2.DialPaths.externalDialDir + currentDialStr + File.separator;
        File clFile = new File(currentDialDir + currentDialStr + ".cl");
        // Example: legacy name "X" gives externalDialDir + "X/X.cl"; clock type 1 when that file
        // exists, otherwise 2.
        int dialType = clFile.exists() ? 1 : 2;
        dialConfig.setClockType(dialType);
        dialConfig.setUseState(0);
        dialConfig.setSourceName(currentDialStr);
        // Saving migrates the legacy dial to the new key, so later reads parse it directly instead
        // of rebuilding it, and the change is reported once here.
        saveCurrentDial(context, dialConfig);
        return dialConfig;
    }

    private static void saveCurrentDialStr(Context context, String currentDialBeanStr) {
        SharedManager.getInstance(context)
                .saveString("current_dial_bean", currentDialBeanStr);
        // sync follows the write, so readCurrentDialStr right after sees the new value.
        SharedManager.getInstance(context).sync();
    }

    private static String readCurrentDialStr(Context context, String defStr) {
        String currentDialStr = SharedManager.getInstance(context)
                .getString("current_dial_bean", defStr);
        return currentDialStr;
    }
}
