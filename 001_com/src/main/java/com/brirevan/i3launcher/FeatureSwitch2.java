package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;

/**
 * 全网开关(按模块id，见{@link ModuleSwitchUtil})、GDPR开关(按开关id)、功能开关(按应用包名)与手表账号信息的查询入口
 */
public class FeatureSwitch2 {

    private static final String TAG = "FeatureSwitch2";

    private static final Uri GDPR_URI = Uri.parse("content://com.brirevan.gdprdata/query");
    private static final Uri FUN_SWITCH_URI = Uri.parse("content://com.brirevan.fundata/FunSwitch/");
    private static final String WATCH_ID_URI = "content://com.brirevan.provider/BaseDataProvider/watchId/1";
    private static final String NAME_URI = "content://com.brirevan.provider/BaseDataProvider/name/3";

    // ---------- 全网开关：是否开启 ----------

    public static boolean isEnabled(Context context, int module, boolean defaultValue) {
        return ModuleSwitchUtil.isModuleEnabled(context, module, defaultValue);
    }

    public static boolean isFeatureEnabled(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isFeatureOpen(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isModuleSwitchOpen(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isOn(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isOpen(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isSwitchOn(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean isSwitchOpen(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean getBoolean(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean getBooleanSwitch(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    public static boolean getSwitch(Context context, int module, boolean defaultValue) {
        return isEnabled(context, module, defaultValue);
    }

    // ---------- GDPR开关：开关值(gdpr_switch表的status列) ----------

    /**
     * @return 开关的status值，查询不到时为defaultValue
     */
    public static int getSwitchValue(Context context, int module, int defaultValue) {
        int value = defaultValue;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(GDPR_URI, null, "switchId=?",
                    new String[]{String.valueOf(module)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(cursor.getColumnIndex("status"));
            }
        } catch (Exception e) {
            Logger.error(TAG, "getSwitchValue error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public static int getSwitch(Context context, int module, int defaultValue) {
        return getSwitchValue(context, module, defaultValue);
    }

    // ---------- 全网开关：附加属性(extra列) ----------

    public static String getString(Context context, int module, String defaultExtra) {
        return ModuleSwitchUtil.queryModuleExtra(context, module, defaultExtra);
    }

    public static String getStringSwitch(Context context, int module, String defaultExtra) {
        return getString(context, module, defaultExtra);
    }

    public static String getFeatureExtra(Context context, int module, String defaultExtra) {
        return getString(context, module, defaultExtra);
    }

    public static String getSwitchExtra(Context context, int module, String defaultExtra) {
        return getString(context, module, defaultExtra);
    }

    // ---------- 功能开关(按应用包名) ----------

    /**
     * 查询应用的功能开关，switchStatus为0表示开启；查询不到时按defaultOpen给出0(开启)或1(关闭)
     */
    public static NetFunSwitch getFeatureSwitch(Context context, String appPackage, boolean defaultOpen) {
        NetFunSwitch funSwitch = new NetFunSwitch();
        funSwitch.setAppPackage(appPackage);
        funSwitch.setSwitchStatus(defaultOpen ? 0 : 1);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FUN_SWITCH_URI, null, "appPackage=?",
                    new String[]{appPackage}, null);
            if (cursor != null && cursor.moveToFirst()) {
                funSwitch.setSwitchId(cursor.getInt(cursor.getColumnIndex("switchId")));
                funSwitch.setSwitchStatus(cursor.getInt(cursor.getColumnIndex("switchStatus")));
            }
        } catch (Exception e) {
            Logger.error(TAG, "getFeatureSwitch error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return funSwitch;
    }

    public static NetFunSwitch get(Context context, String appPackage, boolean defaultOpen) {
        return getFeatureSwitch(context, appPackage, defaultOpen);
    }

    public static NetFunSwitch getSwitch(Context context, String appPackage, boolean defaultOpen) {
        return getFeatureSwitch(context, appPackage, defaultOpen);
    }

    public static NetFunSwitch getFunSwitch(Context context, String appPackage, boolean defaultOpen) {
        return getFeatureSwitch(context, appPackage, defaultOpen);
    }

    // ---------- 手表账号 ----------

    public static String getWatchId(Context context) {
        return context.getContentResolver().getType(Uri.parse(WATCH_ID_URI));
    }

    public static String getWatchIdValue(Context context) {
        return getWatchId(context);
    }

    public static String getAccountName(Context context) {
        return context.getContentResolver().getType(Uri.parse(NAME_URI));
    }
}
