package com.brirevan.common.resource.shared;

/**
 * @description 初始化层shareKey
 *
 */
public @interface SharedKeyConstants_Init {

    /**
     * 上一次上传电量等级
     */
    String LAST_UPLOAD_LEVEL = "lastUploadLevel";

    /**
     * 用于保存上次的电量详情
     */
    String KEY_LAST_UPLOAD_BATTERY_DETAILS = "lastUploadAppBatteryDetails";


    /**
     * 时区重启提示标识
     */
    String TIME_ZONE_REBOOT_TIP = "TimeZoneRebootTip";


    /**
     * lastTimeZoneId
     */
    String LAST_TIME_ZONE_ID = "lastTimeZoneId";

    /**
     * Nested interfaces inside an annotation type are implicitly static, so no enclosing instance
     * is needed to reach these keys.
     */
    interface McuVersionKeys {
        /**
         * 手表正在使用的MCU版本号
         */
        String MCU_VERSION = "MCU_VERSION";
    }

    interface ForbidModeKeys {
        /**
         * The value repeats the constant's name in upper case, unlike the lower-case keys
         * elsewhere in this type.
         */
        String FORBID_MODE_FIRST_INIT = "FORBID_MODE_FIRST_INIT";
    }


    interface VolteReminderKeys {

        /**
         * volte提醒次数
         */
        String VOLTE_REMINDER_TIMES = "VOLTE_REMINDER_TIMES";

        /**
         * 上次提醒的电话卡iccid
         */
        String VOLTE_REMINDER_LAST_ICCID = "VOLTE_REMINDER_LAST_ICCID";
    }


    interface OwnerMessageKeys {

        /**
         * 机主信息
         */
        String OWNER_MESSAGE = "owner_message";
    }
    interface RemindParentKeys {

        /**
         * 呼叫监护人状态
         */
        String REMIND_PARENT_STATUS = "remind_parent_status";

        /**
         * 上次清理无用数据的时间
         */
        String LAST_CLEAR_USELESS_DATA_TIME = "last_clear_useless_data_time";
    }

    interface ClockFortuneKeys {

        /** 今日运势日期标记 */
        String SP_CLOCK_TODAY_FORTUNE = "sp_clock_today_fortune";
    }

    interface LocalIconKeys {

        /** 本地桌面icon替换时的stateflag */
        String LOCAL_ICON_CHANGE = "local_icon_change";
        /**
         * Unlike the other keys, these two are package-qualified strings; writers must use the
         * exact same text.
         */
        String HAS_CALL_ADMIN = "com.brirevan.i3launcher.hasCallAdmin";
        String ENTER_HIGH_TIME = "com.brirevan.i3launcher.enterHighTime";
    }

    interface RsaKeyKeys {

        /** 通讯加密Rsa公钥 */
        String SP_RSA_PUBLIC_KEY = "sp_rsa_public_key";
    }

    /**
     * WIFI_SLEEP_TIMEOUT is an int setting rather than a preference key name; no unit is given
     * here.
     */
    interface WifiSleepKeys {

        /** WIFI进入休眠状态的超时时间 */
        int WIFI_SLEEP_TIMEOUT = 1800;

        /** WIFI休眠关闭时间 */
        String WIFI_SLEEP_CLOSE_TIME = "wifiSleepCloseTime";

        /** WIFI休眠是否可用 */
        String WIFI_SLEEP_AVAILABLE = "wifi_sleep_available";

        /**
         * Flag key stored next to WIFI_SLEEP_AVAILABLE; the two are separate entries.
         */
        String WIFI_SLEEP_AUTO_CLOSE = "wifi_sleep_auto_close";

        /** 记录心跳中信号强度的值 */
        String HEARTBEAT_WIFI_RSSIS = "heartbeat_wifi_rssis";

    }

    interface ChargingLocationKeys {

        /** 手表最后充电的地方*/
        String LAST_CHARGING_LOCATION = "last_charging_location";
    }


    interface SwitchSettingKeys {

        /**
         * Each key in this group names one device setting entry: Wi-Fi, Bluetooth LE, brightness
         * and standby display.
         */
        String WIFI_SWITCH = "wifi_switch";

        String BLE_SWITCH = "ble_switch";

        String BRIGHTNESS = "brightness";

        String STANDBY_DISPLAY = "standby_display";

    }

    interface WifiGuardKeys {

        /** WIFI 守护时刻 */
        String WIFIGUARD_MOMENT = "wifiguard_moment";

        /** WIFI 守护运行状态 */
        String WIFIGUARD_RUN_STATUS = "wifiguard_run_status";
    }

    interface SchoolGuardKeys {

        /** 学校守护时刻 */
        String SCHOOLGUARD_MOMENT = "schoolguard_moment";

        /** 学校守护运行状态 */
        String SCHOOLGUARD_RUN_STATUS = "schoolguard_run_status";

        /** 学校守护离校状态 */
        String SCHOOLGUARD_LEAVE_STATUS = "schoolguard_leave_status";
    }

    interface PowerOffKeys {

        /** 关机时刻 */
        String POWER_OFF_MOMENT = "power_off_moment";
    }

    interface SleepKeys {

        /** 睡眠模式守护时刻 */
        String SLEEP_MOMENT = "sleep_moment";
    }

    interface ClassModeKeys {

        /** 课堂守护时刻 */
        String CLASSMODE_MOMENT = "classmode_moment";

        /**
         * Stored beside the class-mode moment key, but under its own unrelated key string.
         */
        String LEGAL_HOLIDAY="legal_holiday";
    }
    interface DeviceInfoKeys {

        /** 记录初始化时手表的编译时间 */
        String CURRENT_BUILD_TIME = "current_build_time";

        /** 数据升级标记 */
        String IS_DATA_MIGRATION = "is_data_migration";

        /**
         * Key in camelCase, whereas most keys in this group use snake_case.
         */
        String MACHINE_ID = "machineId";

        String CURRENT_NETWORK_TYPE = "current_network_type";

        String LAST_SIM_STATE = "last_sim_state";

        String INIT_LOCAL_ICON_PATH = "init_local_icon_path";

        String LOCAL_DEFAULT_HEAD = "local_default_head";

        /**
         * Upper-case value, unlike the lower-case INIT_LOCAL_ICON_PATH it sits beside.
         */
        String INIT_LOCAL_ICON_VERIFY_CODE = "INIT_LOCAL_ICON_VERIFY_CODE";

        String REPORT_OTA_VERSION = "report_ota_version";

        String REPORT_OTA_BUILD_TIME = "report_ota_build_time";

        String REPORT_OTA_WATCHID = "report_ota_watchid";

        /**
         * Has no spaces around "=", but it is an ordinary key string like the others.
         */
        String MOTION_SWITCH="motion_switch";
    }

    /**
     * 是否恢复过丢失前的状态
     **/
    String SpKey_isFormerStateRestored = "isWatchLossFormerStateRestored";

    /**
     * 丢失网络状态的时间
     **/
    String LOST_NETWORK_STATUS_TIME = "LostNetworkStatusTime";

}
