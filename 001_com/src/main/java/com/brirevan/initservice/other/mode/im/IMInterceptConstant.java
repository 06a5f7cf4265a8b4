/*
 * Constants shared by the IM interception code: the default white-list MD5, the column used to
 * find rules by mode name, and the rule names and versions that mode configurations refer to.
 */
package com.brirevan.initservice.other.mode.im;

/**
 * IM拦截相关常量
 */
public class IMInterceptConstant {

    /**
     * Sent as the MD5 when closing interception or when no stored rule exists.
     */
    public static final String MD5_DEFAULT = "12345";

    public static final String COLUMN_MODE_MAME = "modeName";

    public interface IM_RULE {
        //模式IM拦截配置名称
        String NAME_OFFICIAL_MODE = "official_mode";
        String NAME_CLASS_MODE = "class_mode";
        String NAME_SLEEP_MODE = "sleep_mode";

        //超长待机用到的IM拦截配置
        String NAME_WATCH_LONG_ENDURANCE="watch_long_battery";
        String NAME_LONG_BATTERY = "long_battery";


        //配置版本
        String VERSION_OFFICIAL_NODE = "1.0";
        String VERSION_CLASS_NODE = "1.0";
        String VERSION_SLEEP_MODE = "1.0";
        String VERSION_WATCH_LONG_ENDURANCE = "1.0";

        String VERSION_LONG_BATTERY = "1.0";
    }
}
