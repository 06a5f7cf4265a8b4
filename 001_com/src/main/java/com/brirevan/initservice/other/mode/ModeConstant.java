/*
 * Groups the constants shared by the mode features: numeric reasons for triggering a mode check,
 * notification slot indexes, log tags, package names, system property keys, and broadcast actions
 * with their extras. All of them are plain compile-time constants with no behaviour.
 */
package com.brirevan.initservice.other.mode;

/**
 * mode constants
 */
public class ModeConstant {

    public static final long VIBRATE_TIME = 200;

    /**
     * Several codes chain from the previous one, so changing an earlier value shifts every later
     * one in that chain. Worked out, the codes are 1-4, 6-12, 20-24, 30-41, 50-53, 60-63, 70-71,
     * 80 and 90-93, with no two equal; 5 is skipped because CONTACT_SETTING_CHANGED adds 2.
     */
    public interface CHECK_REASON {
        int SAFE_GUARD_TASK_INIT = 1; // 检测安全防护运行初始化
        int TIME_ZONE_CHANGED = SAFE_GUARD_TASK_INIT + 1; // 时区变化
        int SYNC_ACCOUNT_SUCCESS = TIME_ZONE_CHANGED + 1; // 登录成功
        int ACCOUNT_DATA_CHANGED = SYNC_ACCOUNT_SUCCESS + 1; // 账户数据改变
        int CONTACT_SETTING_CHANGED = ACCOUNT_DATA_CHANGED + 2; // 联系人数据改变
        int BIND_STATUS_CHANGED = CONTACT_SETTING_CHANGED + 1; // 绑定状态变化

        int LANGUAGE_CHANGED = BIND_STATUS_CHANGED + 1; // 系统语言变化
        int FUN_ALL_SYNC = LANGUAGE_CHANGED + 1; // 所有功能同步
        int CLASS_MODE_IM_ALARM = FUN_ALL_SYNC + 1; // 上课模式IM闹钟
        int CLASS_MODE_HOLIDAY_SWITCH_CHANGE = CLASS_MODE_IM_ALARM + 1; //上课模式节假日变化
        int CLASS_MODE_APP_SWITCH_CHANGE = CLASS_MODE_HOLIDAY_SWITCH_CHANGE + 1; // 上课模式免打扰APP状态变化

        /**
         * Sleep-mode reasons use fixed values 20 to 24 rather than chaining on from the class-mode
         * block, which ends at 12.
         */
        int SLEEP_MODE_SWITCH_CHANGED = 20; // 睡眠模式服务开关
        int SLEEP_MODE_SETTING_CHANGED = 21; // 睡眠模式设置
        int SLEEP_MODE_ALARM = 22; // 睡眠模式启动/结束的闹钟
        //获取手表账户成功后触发
        int GET_WATCH_ACCOUNT = 23;
        // 获取到手表时模块同步
        int SLEEP_MODE_MODULE_SYNC = 24;

        /**
         * This is 91. MODE_CONTACT_SETTING_CHANGED below is 93, WATCH_LONG_ENDURANCE_SWITCH is 90
         * and its CHANGED code is 92, so the four long-endurance codes interleave.
         */
        int WATCH_LONG_ENDURANCE_CHANGED = 91;
        // 两种模式切换的提示
        int  MODE_CONTACT_SETTING_CHANGED = WATCH_LONG_ENDURANCE_CHANGED +  2;

        int CLASS_MODE_SETTING_CHANGED = 31;
        /**
         * Fixed at 30, while CLASS_MODE_SETTING_CHANGED above is 31. OFFICIAL_DISABLE_END
         * therefore adds 2 to reach 32, and the chain runs on to MODULE_SWITCH_CHANGED at 41.
         */
        int OFFICIAL_DISABLE_MODE_SWITCH_CHANGED = 30;     // 触发官教检查
        int OFFICIAL_DISABLE_END = OFFICIAL_DISABLE_MODE_SWITCH_CHANGED + 2;  // 下次官方禁用模式现实结束时间
        int OFFICIAL_DISABLE_GET_SCHOOL_LOCATION = OFFICIAL_DISABLE_END + 1; // 获取学校位置
        int NEXT_CHECK_END_TIME_ERROR = OFFICIAL_DISABLE_GET_SCHOOL_LOCATION + 1; // 下次检测结束时间出现异常
        int GOT_LOCATION = NEXT_CHECK_END_TIME_ERROR + 1; //获取位置城功
        int OFFICIAL_DISABLE_DATA_UPDATE = GOT_LOCATION + 1;
        int OFFICIAL_DISABLE_MODE_WHITE_SWITCH_CHANGED = OFFICIAL_DISABLE_DATA_UPDATE + 1;
        int OFFICIAL_DISABLE_WHITE_LIST_CHANGED = OFFICIAL_DISABLE_MODE_WHITE_SWITCH_CHANGED + 1; // 官方禁用模式白名单变化
        int GOT_LOCATION_FAILED = OFFICIAL_DISABLE_WHITE_LIST_CHANGED + 1;// 获取位置失败
        int GOT_LOCATION_NEW_VER = GOT_LOCATION_FAILED + 1; // 获取位置新版接口
        int MODULE_SWITCH_CHANGED = GOT_LOCATION_NEW_VER + 1;
        // 省电模式检查原因
        int APP_POWER_SAVE_CHANGED = 80;


        /**
         * Long-battery and whitelist reasons take 50 to 53.
         */
        int LONG_BATTERY_BATTERY_CHANGED = 50;
        int SPS_STATUS_CHANGED = 51; //添加删除sps白名单原因
        int LONG_BATTERY_APP_SET_CHANGED = 52; // 长省电模式 app白名单设置改变
        int LONG_BATTERY_IM_SET_CHANGED = 53; // 长省电模式 好友白名单设置改变

        /**
         * Temperature and call reasons take 60 to 63.
         */
        int HIGH_TEMPERATURE_CHECK = 60; // 手表触发温度变化超过阈值
        int TEMPERATURE_CHANGED = 61;//温度变化
        int SIMULATE_HIGH_TEMP_START = 62; //模拟高温开始
        int CALL_END = 63; //通话结束

        int WATCH_ACCOUNT_LOSS_SWITCH = 70;//添加账号丢失监控服务
        int WATCH_LOSS_VERIFY = 71;//账号丢失验证开关改变
        int WATCH_LONG_ENDURANCE_SWITCH = 90;
        int WATCH_LONG_ENDURANCE_SWITCH_CHANGED = WATCH_LONG_ENDURANCE_SWITCH +2;
    }

    /**
     * Indexes 0, 1 and 2 for the class, sleep and long-battery notifications, chained so that
     * inserting one shifts those after it.
     */
    public interface NOTIFICATION_INDEX {
        int CLASS_MODE = 0;
        int SLEEP_MODE = CLASS_MODE + 1;
        int LONG_BATTERY = SLEEP_MODE + 1;
    }

    /**
     * Short bracketed prefixes for log lines, one per mode feature.
     */
    public interface TAG {
        String CLASS_MODE = "[cls]";
        String SLEEP_MODE = "[slp]";
        String LONG_BATTERY = "[bat]";
        String HIGH_TEMP = "[tmp]";
        String IM_TAG = "[im]";
        String POWER_SAVE = "[pws]";
        String WATCH_LOSS = "[los]";
        String OFFICIAL_DISABLE = "[off]";
        String WATCH_LONG_ENDURANCE = "[wle]";
    }

    /**
     * Package names of the apps the mode features refer to.
     */
    public interface PACKAGE {
        String WEI_CHAT = "com.brirevan.weichat";
        String GRADE = "com.brirevan.grade";
        String PACKAGE_VIDEO_CHAT = "com.brirevan.videochat";
        String PACKAGE_ALARMCLOCK = "com.brirevan.alarmclock";
    }

    public static final String COMMON_TAG = "[module_mode]";

    /**
     * Keys of Android system properties; the persist.sys prefix makes a set value survive reboots.
     */
    public static final String PROP_REJECT_CALL = "persist.sys.rejectcall";
    public static final String PROP_MODE_DEBUG_LOG = "persist.sys.mode.debuglog";


    /**
     * Intent action and extra names; the EXTRA_ entries are keys for values carried in those
     * intents.
     */
    public interface BROADCAST {
        /**
         * 设置长电池模式
         */
        String ACTION_AUTO_MODE_CHANGE = "long_battery_auto_mode_change";
        /**
         * 当前模式改变广播
         */
        String ACTION_MODE_CHANGED = "com.brirevan.launcher.mode.changed";

        //首次绑定广播
        String BIND_WATCH = "com.brirevan.initservice.action.FIRST_BIND_WATCH";
        /**
         * 监听预备提醒列表发生变化
         */
        String ACTION_MODE_PREPARED_LIST_CHANGED = "com.brirevan.launcher.mode.preplistchanged";

        String EXTRA_PREPARED_LIST_CHANGED = "preplist";

        /**
         * settings应用中，用户拒接来电的开关
         */
        String ACTION_REJECT_CALL = "com.brirevan.setting.ACTION_REJECT_CALL";

        String EXTRA_REJECT_CALL = "com.brirevan.setting.extra.STATE";

        /**
         * 更新长续航剩余时间的广播
         */
        String ACTION_LONG_BATTERY_AVAILABLE_TIME_CHANGED = "com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED";


        String ACTION_WATCH_LONG_ENDURANCE_AVAILABLE_TIME_CHANGED = "com.brirevan.i3launcher.action.ACTION_WATCH_LONG_ENDURANCE_AVAILABLE_TIME_CHANGED";

        String ACTION_SETTING_WATCH_LONG_ENDURANCE = "com.brirevan.setting.setWatchLongEnduranceStatus";
        String ACTION_SETTING_UPDATE_WATCH_LONG_ENDURANCE = "com.brirevan.setting.updateWatchLongEnduranceStatus";
        String EXTRA_SWITCH_STATUS = "com.brirevan.setting.setWatchLongEnduranceStatus";
        String EXTRA_AVAILABLE_TIME = "availableTime";
    }

}
