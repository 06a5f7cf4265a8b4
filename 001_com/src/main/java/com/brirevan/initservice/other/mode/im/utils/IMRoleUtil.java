/*
 * Turns a comma-separated push-type string into a list of integers, and turns a mode's name,
 * version, white-list MD5 and run state into a JSON string through LongBatteryMessage and Gson.
 */
package com.brirevan.initservice.other.mode.im.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.module.LongBatteryMessage;

import java.util.ArrayList;

/**
 * 取推送类型类
 *
 */

public class IMRoleUtil {
    private static final String TAG = "[im]IMRoleUtil";

    /**
     * 获取数组对应int列表
     */
    private static ArrayList<Integer> getPushType(String[] split) {
        // An empty array gives null rather than an empty list, for example the one that
        // ",".split(",") produces.
        if (split == null || split.length == 0) {
            return null;
        }
        ArrayList<Integer> pushTypes = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            // Integer.valueOf throws NumberFormatException on any element that is not a number,
            // including blanks and padded values. So "1,,2" or "1, 2" never yields a partial list;
            // the public overload catches the exception and returns null.
            pushTypes.add(Integer.valueOf(split[i]));
        }
        return pushTypes;
    }

    /** 获取逗号分隔的推送类型值对应列表 */
    public static ArrayList<Integer> getPushType(String pushTypePrimitive) {
        Logger.info(TAG, "getPushType : " + pushTypePrimitive);
        // Input without a comma, such as a single number "3", yields a one-element list.
        if (TextUtils.isEmpty(pushTypePrimitive)) {
            return null;
        }
        try {
            return getPushType(pushTypePrimitive.split(","));
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static String getRoleJson(String modeName, String version, String whiteListMD5, boolean isRun) {
        LongBatteryMessage role = new LongBatteryMessage();
        role.setMode(modeName);
        role.setVersion(version);
        role.setWhiteListMD5(whiteListMD5);
        role.setStatus(isRun ? "on" : "off");
        return new Gson().toJson(role);
    }
}
