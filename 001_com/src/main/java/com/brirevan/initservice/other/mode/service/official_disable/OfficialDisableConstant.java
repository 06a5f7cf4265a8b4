/*
 * Holds constants shared by the official disable mode. These include the location data provider
 * authority and URI, a settings provider URI with the method and key used to ask whether the mode
 * is supported, request codes for the location provider, school in/out values, broadcast actions
 * with one extra key, and shared-preference keys. There is no behaviour here. These strings name
 * providers, broadcasts and preferences, so changing one breaks any side that still uses the old
 * value.
 */
package com.brirevan.initservice.other.mode.service.official_disable;

import android.net.Uri;

public class OfficialDisableConstant {

    /**
     * 是否支持官方禁用模式
     */
    public static final String  AUTHORITY = "com.brirevan.datacenter.location";
    public static final String  KEY_IS_SETTING_SUPPORT = "STATUS";
    public static final Uri     SETTING_URI               = Uri.parse("content://com.brirevan.setting.version");
    public static final String  METHOD_IS_SETTING_SUPPORT = "isOfficialDisableFetchLauncher";

    public static String URI = "content://" + AUTHORITY + "/";
    public static final String PATH      = "item";
    /**
     * Codes 1 to 4 are distinct request codes for the location provider; the comment on code 4
     * repeats the one on code 3.
     */
    public static final int CODE_START_SDK_LOCATION   = 1;//启动定位sdk
    public static final int CODE_GET_SDK_LOCATION     = 2;//获取sdk定位信息
    public static final int CODE_UPDATE_NOTIFY_SDK_LOCATION     = 3;//注册通知sdk定位信息
    public static final int CODE_UPDATE_NOTIFY_OFFICIAL_FORBID_WIFI_LOCATION= 4;//注册通知sdk定位信息


    public static interface SCHOOL_TYPE{
       /**
        * In school is 0 and out of school is 1.
        */
       int SCHOOL_TYPE_IN   = 0;
       int SCHOOL_TYPE_OUT = 1;
    }

    public interface BROADCAST {

        String OFFICIAL_DISABLED_LOCATION_ACTION     = "com.brirevan.officialdisabled.action.LOCATION";
        String OFFICIAL_DISABLED_CLASS_OVER_TIME_ACTION     = "com.brirevan.officialdisabled.action.START_END";
        String OFFICIAL_DISABLED_INIT_ACTION       = "com.brirevan.officialdisabled.action.INIT";
        String OFFICIAL_DISABLED_INIT_FORBID_LIST_ACTION       = "com.brirevan.officialdisabled.action.INIT_FORBID_LIST";
        String OFFICIAL_DISABLED_NEXT_DAY_LOCATION_START_ACTION       = "com.brirevan.officialdisabled.action.NEXT_DAY_LOCATION_START";
        String ACTION_OFFICIAL_DISABLED            = "com.brirevan.setting.action.OFFICIAL_DISABLED";
        String EXTRA_OFFICIAL_DISABLED            = "EXTRA_DISABLED";

        String ACTION_MODULE_SWITCH_INIT = "com.brirevan.launcher.moduleswitch.INIT_ACTION";

    }

    /**
     * Preference keys are spelled exactly as their values, including the GUARDSETING spelling.
     */
    public interface SHARE_PREF_KEY{
        String KEY_GUARDSETING = "KEY_GUARDSETING";
        String LAST_SCHOOL_EVENT_DAY = "LAST_SCHOOL_EVENT_DAY";
    }




}
