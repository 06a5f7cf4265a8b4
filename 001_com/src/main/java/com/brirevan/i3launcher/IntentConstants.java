/*
 * Gathers intent action names, extra names, stored-value keys and system property names, plus a
 * few numeric settings, with nested interfaces grouping related ones. Every field is implicitly
 * public static final, and the strings and ints are compile-time constants, so callers copy them
 * when compiled and must be rebuilt after a change. Actions and extras match as exact,
 * case-sensitive text. Values such as the lowercase-tailed wearReminderAction and the unprefixed
 * healthSportGdprChangeAction must therefore stay character for character as written.
 */
package com.brirevan.i3launcher;

/**
 * 意图Action相关的常量
 */
public interface IntentConstants {
    interface IntentTagKeys {
        /**
         * 意图标签key
         */
        String intentTagKey = "intent_tag";
    }

    interface StoryKeys {
        /**
         * 故事意图附加数据
         */
        String storyIntentExtraKey = "storyIntentExtra";
    }
    /**
     * 智能省电模式状态
     */
    String smartPowerSaveStatusAction = "com.brirevan.i3launcher.action.ACTION_SMART_POWER_SAVE_STATUS";
    /**
     * A bare key, not namespaced like the extra names further down.
     */
    String spsStatusKey = "SPS_STATUS";
    /**
     * 智能省电模式阈值
     */
    String smartPowerModeThresholdAction = "com.brirevan.i3launcher.action.SMART_POWER_MODE_THRESHOLD_CHANGE";
    /**
     * 长续航变化
     */
    String longBatteryLifeChangeAction = "com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE";
    /**
     * Both extras use the i3launcher extra prefix, unlike bare keys such as isRunKey.
     */
    String extraIsLongBatteryLife = "com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE";
    String extraLongBatteryLifeReason = "com.brirevan.i3launcher.extra.LONG_BATTERY_LIFE_REASON";
    /**
     * 记录电池信息
     */
    String recordBatteryAction = "com.brirevan.i3launcher.action.RECORD_BATTERY";
    /**
     * 生日入口
     */
    String birthdayEntranceAction = "com.brirevan.i3launcher.action.BIRTHDAY_ENTRANCE";
    /**
     * 卡包
     */
    String allCardActivityClass = "com.brirevan.cardpack.AllCardActivity";
    /**
     * 超长续航
     */
    String longEnduranceChangeAction = "com.brirevan.i3launcher.action.ACTION_WATCH_LONG_ENDURANCE_CHANGE";
    String isRunKey = "isRun";
    /**
     * 15 * 1000 gives 15000 milliseconds, held as an int.
     */
    int timeoutMillis = 15 * 1000;
    /**
     * 刷新联系人头像
     */
    String refreshContactHeadAction = "com.brirevan.action.REFRESH_CONTACT_HEAD";
    /**
     * 运动
     */
    String motionPackage = "com.brirevan.motion";
    String addEnergyFlagKey = "addEnergyFlag";
    /**
     * One of several actions without a package-style prefix, as are startWearRemindAlarmAction and
     * lowFeverReminderAction.
     */
    String healthSportGdprChangeAction = "ACTION_HEALTH_SPORT_GDPR_CHANGE";
    /**
     * 手表佩戴提醒
     */
    String startWearRemindAlarmAction = "ACTION_START_WEAR_REMIND_ALARM";
    /**
     * Its last segment is lowercase, unlike the uppercase actions around it. Because action
     * matching is exact, changing its case changes which intents match.
     */
    String wearReminderAction = "com.brirevan.i3launcher.action.wearreminder";
    /**
     * 低烧提醒
     */
    String lowFeverReminderAction = "ACTION_LOW_FEVER_REMINDER";
    /**
     * 生日提醒
     */
    String birthdayComingUpAction = "com.brirevan.i3launcher.action.BIRTHDAY_COMING_UP";
    /**
     * 通知时间
     */
    String notificationTimeKey = " notificationTime";
    /**
     * 更新生日信息
     */
    String updateBirthdayInfoAction = "com.brirevan.i3launcher.action.UPDATE_BIRTHDAY_INFO";
    /**
     * 清除未读
     */
    String clearUnreadAction = "com.brirevan.i3launcher.action.CLEAR_UNREAD";
    /**
     * A plain key with no namespace.
     */
    String lastTimeKey = "the_last_time";
    /**
     * Unlike the keys around it, this value is Chinese text.
     */
    String birthdayReminderLabel = "生日提醒";
    /**
     * 服务器下发的生日信息
     */
    String birthdayInfoFromServerKey = "birthday_info_from_server";
    /**
     * 自动上报开关变化
     */
    String autoReportSwitchChangeAction = "com.brirevan.auto.report.switch.change";
    /**
     * 视频通话开始
     */
    String videoChatStartAction = "com.brirevan.videochat.start";

    /**
     * Each name spells its value, so valueMinus10 is -10, and a changed value would need a renamed
     * field.
     */
    interface NumericConstants {
        int value100 = 100;
        int value1000 = 1000;
        int value21 = 21;
        int value42 = 42;
        int value28 = 28;
        int valueMinus10 = -10;
        int value76 = 76;
        int value300 = 300;
    }

    /**
     * Codes are held as decimal strings and must be compared with equals. "26" never equals the
     * int 26, and "05" does not equal "5".
     */
    interface StatusCodes {
        String code26 = "26";
        String code27 = "27";
        String code28 = "28";
        String code29 = "29";
        String code30 = "30";
        String code31 = "31";
        String code32 = "32";
        String code33 = "33";
        String code34 = "34";
        String code35 = "35";
        String code36 = "36";
        String code37 = "37";
        String code38 = "38";
        String code99 = "99";
        String code0 = "0";
        String code1 = "1";
        String code2 = "2";
        String code3 = "3";
        String code4 = "4";
        String code5 = "5";
        String code6 = "6";
        String code7 = "7";
        String code8 = "8";
        String code9 = "9";
        String code10 = "10";
        String code11 = "11";
        String code12 = "12";
        String code13 = "13";
        String code14 = "14";
        String code15 = "15";
        String code16 = "16";
        String code17 = "17";
        String code18 = "18";
        String code19 = "19";
        String code20 = "20";
        String code21 = "21";
        String code22 = "22";
        String code23 = "23";
        String code24 = "24";
        String code25 = "25";
    }

    interface SportTargetKeys {
        /**
         * 目标步数的存储键值
         */
        String stepGoalKey = "SP_SPORT_TARGET_STEP_GOAL";
        /**
         * 目标卡路里的存储键值
         */
        String calorieGoalKey = "SP_SPORT_TARGET_CALORIE_GOAL";
        /**
         * 目标时长的存储键值
         */
        String durationGoalKey = "SP_SPORT_TARGET_DURATION_GOAL";
    }

    /**
     * statusOn and modeOn are both 1, but no code ties the two groups together.
     */
    int statusOn = 1;
    /**
     * 5 * 60 * 1000L gives 300000 milliseconds. The L suffix makes the whole product a long.
     */
    long refreshIntervalMillis = 5 * 60 * 1000L;
    int statusAlt = 2;
    String launcherTypeExtra = "com.brirevan.i3launcher.extra.LAUNCHER_TYPE";
    /**
     * 绑定成功
     */
    String bindSuccessExtra = "com.brirevan.i3launcher.extra.BIND_SUCCESS";
    String launcherTypeWhereExtra = "com.brirevan.i3launcher.extra.LAUNCHER_TYPE_WHERE";
    /**
     * 开启
     */
    int modeOn = 1;
    /**
     * Uses com.brirevan.launcher, not com.brirevan.i3launcher, and must stay exactly as written.
     */
    String systemWhereKey = "com.brirevan.launcher.system_where";
    /**
     * 关闭
     */
    int modeOff = 0;
    /**
     * These two actions, like initSuccessAction below, sit under other packages' namespaces rather
     * than i3launcher's.
     */
    String queryPhoneBillAction = "com.brirevan.message.QUERY_PHONE_BILL";
    String checkVersionAction = "com.brirevan.initservice.action.CHECK_VERSION";
    /**
     * 上一次网络情况
     */
    String networkChangedInfoKey = "Launcher_network_changed_info";
    /**
     * 关机类型
     */
    String shutdownTypeKey = "xtc_i11_shutdown_type";
    /**
     * Shares its prefix with shutdownTypeKey but names a separate value.
     */
    String heartbeatNetStatusKey = "xtc_i11_heartbeat_net_status";
    /**
     * 网络初始化
     */
    String networkInitedTagKey = "log.tag.network.inited";
    String networkInitialAction = "xtc.action.network.initial";
    /**
     * 初始化成功
     */
    String initSuccessAction = "com.brirevan.initservice.action.INIT_SUCCESS";
    /**
     * 拉取联系人
     */
    String fetchContactsAction = "com.brirevan.xws.action.FETCH_CONTACTS";
    /**
     * 视频通话状态
     */
    String videoChatStateAction = "com.brirevan.videochat.state";
    /**
     * 模块开关初始化
     */
    String moduleSwitchInitAction = "com.brirevan.launcher.moduleswitch.INIT_ACTION";
    /**
     * 手表遗失
     */
    String watchLossAction = "com.brirevan.setting.WATCH.LOSS";
    /**
     * 响闹钟
     */
    String ringAlarmAction = "com.brirevan.alarmclock.action.RING_ALARM";
    /**
     * 禁止模式
     */
    String forbiddenModeAction = "com.brirevan.launcher.forbidden.mode";
    String syncRecordTriggerAction = "com.brirevan.sync.record.trigger";
    /**
     * 同步心跳成功
     */
    String syncHeartbeatSuccessAction = "com.brirevan.sync.heartbeat_success";
    String lastNetInfoKey = "sp_last_net_info";
    /**
     * 保存的WiFi BSSID
     */
    String wifiSaveBssidKey = "wifi_save_bssid";
    /**
     * 应用黑名单
     */
    String appBlacklistKey = "app_blacklist";
    /**
     * The literal uppercase text NONE, compared as a string.
     */
    String noneValue = "NONE";
    /**
     * On Android, a property whose name starts with persist. keeps its value across reboots.
     */
    String hallSnapshotProperty = "persist.sys.hall.snapshot";

    interface HallKeys {
        String hallKeyLow = "KEY_LOW";
        String hallKeyHigh = "KEY_HIGH";
        String hallMessageKey = "HALL_MSG";
    }

    /**
     * Shares the Launcher_network_changed_ prefix with networkChangedInfoKey, but the two keys
     * name different stored values.
     */
    interface LauncherCounterKeys {
        String networkChangedCountKey = "Launcher_network_changed_count";
    }

    /**
     * 休息模式
     */
    interface SleepModeConstants {
        /**
         * 休息模式改变
         */
        String sleepModeChangeAction = "com.brirevan.i3launcher.action.SLEEP_MODE_CHANGE";
        /**
         * 休息模式当前值
         */
        String sleepModeStateExtra = "com.brirevan.i3launcher.extra.SLEEP_MODE_STATE_EXTRA";
        /**
         * 睡眠模式系统属性
         */
        String sleepModeProperty = "persist.sys.sleepmodestatus";
    }
}
