/*
 * String keys under which system-UI state is saved and read back: charging reminders, ring mode,
 * lock-screen password lockout, do-not-disturb battery prompts, find-watch state, cached
 * unlock-screen data, and the last app change and unlock type. The annotation type only holds
 * constants; its fields are implicitly public static final, so each one is a compile-time
 * constant.
 */
package com.brirevan.common.resource.shared;

/**
 * The key strings follow no single pattern: some have an sp_ prefix and some are camelCase. Check
 * any new key against every existing string, not just the field names. Editing a value changes the
 * key itself, so data saved under the old string is no longer found.
 */
public @interface SharedKeyConstants_SystemUi {

    /**
     * 充满电后的最后一次推送时间
     * */
    String CHARGE_FULL_LAST_PUSH_TIME = "sp_charge_full_last_push_time";
    /**
     * 是否已经推送过充满电提示
     * */
    String CHARGE_FULL_HAD_PUSH = "sp_charge_full_had_push";
    /**
     * 最后一次充电的开始时间
     * */
    String CHARGE_START_TIME = "sp_charge_start_time";
    /**
     * 最后一次充电的结束时间
     * */
    String CHARGE_END_TIME = "sp_charge_end_time";

    /**
     * 当前的铃声模式
     */
    String SP_CURRENT_RING_MODE = "sp_current_ring_mode";

    /**
     * 密码输入错误后的锁定时间戳
     */
    String INPUT_PASSWORD_EXPIRE_TIME = "input_password_expire_time";

    /**
     * 开启勿扰设置或旧勿扰设置更新，mirror提高上传电量等级
     */
    String LAST_UPLOAD_LEVEL = "lastUploadLevel";

    /**
     * 勿扰模式下弹窗提示用户充电提示
     * 如果用户选择不开启充电提示，即使未充电，每天也只提示一次
     */
    String SP_KEY_LAST_NOTIFY = "notChargingLastNotifyDate";

    /** 上一次锁屏的密码输入错误次数，以及输入错误的时间 */
    String INPUT_PASSWORD_WRONG_REPEAT_COUNT = "input_password_wrong_repeat_count";
    /**
     * Shares the doc comment above, which attaches only to the count key; this key is the time
     * half of that pair.
     */
    String INPUT_PASSWORD_WRONG_FIRST_TIME = "input_password_wrong_first_time";
    /** 寻找手表效果是否已开启 */
    String SP_KEY_FIND_WATCH_RUNNING = "find_watch_running";
    /** 动画播放的次数 */
    String ANIMATOR_PLAY_NUMBER = "animator_play_number";

    /**
     * 寻找手表监听器是否已经提示给用户
     */
    String SP_KEY_FIND_WATCH_NOTIFICATION_SHOW = "find_watch_notification_show";

    /**
     * 物联网点击事件的提示通知是否提示给用户过
     */
    String SP_KEY_IOT_EVENT_NOTIFICATION_SHOW = "iot_event_notification_show";

    /**
     * 截屏机型发现新功能提示小气泡是否显示
     */
    String SP_KEY_SCREEN_SHOT_TIP_SHOW = "screen_shot_tip_show";

    /**
     * 缓存解锁消息的已显示天数
     */
    String UNLOCK_NOTIFICATION_SHOW_DAY = "unlock_notification_show_day";

    /**
     * 缓存解锁消息是否显示过
     */
    String UNLOCK_NOTIFICATION_SHOW_FLAG = "unlock_notification_show_flag";

    /**
     * 缓存解锁消息数据用于显示
     */
    String UNLOCK_NOTIFICATION_DATA_CACHE = "unlock_notification_data_cache";


    /**
     * 缓存运动数据用于显示
     */
    String UNLOCK_NOTIFICATION_MOTION_CACHE = "unlock_notification_motion_cache";

    /**
     * 缓存天气数据用于显示
     */
    String UNLOCK_NOTIFICATION_WEATHER_CACHE = "unlock_notification_weather_cache";
    /** 智能门卫新功能首次显示时间 */
    String SP_NOTIFICATION_FIRST_SHOW = "Notification_card_first_show";

    /**
     * 最后一次应用发生变化的时间
     */
    String SP_LAST_APPLICATION_TIME = "last_application_time";

    /**
     * 最后一次进入解锁状态类型
     */
    String SP_LAST_UNLOCK_TYPE = "last_unlock_type";
}
