package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 策略开关查询：按模块id读取模块开关与附加属性，及手表账号信息
 */
public class PolicyHelper {

    private static final String TAG = "PolicyHelper";

    private static final Uri NORMAL_AUTHORITIES_URI = Uri.parse("content://com.brirevan.provider/normal_authorities");

    private static final Uri OWNER_NAME_URI = Uri.parse("content://com.brirevan.provider/BaseDataProvider/name/3");

    public static boolean isEnabled(Context context, int module, boolean defaultValue) {
        return ModuleSwitchUtil.isModuleEnabled(context, module, defaultValue);
    }

    public static boolean getBoolean(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isSwitchOn(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isPolicyEnabled(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isModuleSwitchOpen(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isFeatureEnabled(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isModuleOpen(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isPolicyAllowed(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean checkPolicy(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean getFeatureSwitch(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean getPolicyBoolean(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isFeatureAllowed(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    /**
     * 模块附加属性，查询不到时返回defaultExtra
     */
    public static String getString(Context context, int module, String defaultExtra) {
        return ModuleSwitchUtil.queryModuleExtra(context, module, defaultExtra);
    }

    /**
     * 模块开关原值（0：开启，1：关闭）
     */
    public static int getDisplayState(Context context, int module, boolean defaultValue) {
        return ModuleSwitchUtil.queryModuleSwitch(context, module, defaultValue);
    }

    // 默认值0对应开启，其它对应关闭
    public static int getPolicySwitch(Context context, int module, int defaultValue) {
        return ModuleSwitchUtil.queryModuleSwitch(context, module, defaultValue == 0);
    }

    public static int getSwitchValue(Context context, int module, int defaultValue) {
        return FeatureSwitch2.getSwitchValue(context, module, defaultValue);
    }

    /**
     * 手表主人的名字，耳机名称显示为“某某的耳机”
     */
    public static String getHeadsetName(Context context) {
        try {
            return ContentQueryUtil.queryString(context, OWNER_NAME_URI);
        } catch (Exception e) {
            Logger.error(TAG, "getHeadsetName error", e);
            return null;
        }
    }

    public static Cursor queryImAccountInfo(Context context) {
        return context.getContentResolver().query(NORMAL_AUTHORITIES_URI,
                new String[]{WatchAccountFields.IM_ACCOUNT_INFO}, null, null, null);
    }
}
