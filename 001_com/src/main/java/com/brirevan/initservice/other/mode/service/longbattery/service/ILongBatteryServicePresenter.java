package com.brirevan.initservice.other.mode.service.longbattery.service;

import android.content.Context;

import com.brirevan.initservice.receiver.bean.ImMessage;

@SuppressWarnings("SpellCheckingInspection")
public interface ILongBatteryServicePresenter {

    // <editor-fold desc="current mode" defaultstate="collapsed">
    // 当前是普通模式
    int NORMAL_MODE_START = 1;
    /**
     * Phase values run START 1, RUNNING 2, END 3 for normal mode and START 4, RUNNING 5, END 6 for
     * long battery life. RUNNING lies between START and END in value even though it is declared
     * after END. A value in 1..3 is a normal-mode phase, and a value in 4..6 is a long-battery
     * phase.
     */
    int NORMAL_MODE_END = 3;
    int NORMAL_MODE_RUNNING = 2;
    // 当前是长续航模式
    int LONG_BATTERY_LIFE_START = 4;
    int LONG_BATTERY_LIFE_END = 6;
    int LONG_BATTERY_LIFE_RUNNING = 5;

    /**
     * These reuse 1 and 2 with other meanings: 1 is also NORMAL_MODE_START and 2 is also
     * NORMAL_MODE_RUNNING. A stored value must therefore be read against the right set.
     */
    int NORMAL_MODE = 2;
    int LONG_BATTERY_LIFE = 1;
    // </editor-fold>

    // <editor-fold desc="durations" defaultstate="collapsed">
    int LONG_BATTERY_LIFE_OPEN = 1;

    /**
     * 30,000 ms (30 s).
     */
    long FILTER_TIME = 1000 * 30;

    /**
     * screen on filter time
     */
    long SCREEN_ON_FILTER_TIME = 1000 * 60 * 10;

    /**
     * 600,000 ms, the same value as SCREEN_ON_FILTER_TIME.
     */
    long TEN_MINUTE = 1000 * 60 * 10;

    /**
     * The product is computed in int and then widened to long. 259,200,000 fits in an int. The
     * same expression for 25 days or more exceeds Integer.MAX_VALUE and overflows unless a literal
     * takes an L suffix.
     */
    long THREE_DAY = 1000 * 60 * 60 * 24 * 3;

    /**
     * Declared int, unlike the other durations: 3,600,000 ms, equal to ONE_HOUR.
     */
    int SYNC_SETTING_INTERVAL = 1000 * 60 * 60;

    /**
     * basic time
     */
    long ONE_HOUR = THREE_DAY / 72;
    /**
     * ONE_HOUR = 259,200,000 / 72 = 3,600,000 ms, so ONE_DAY = 86,400,000 ms.
     */
    long ONE_DAY = ONE_HOUR * 24;
    // </editor-fold>

    // <editor-fold desc="constants" defaultstate="collapsed">
    int NOTIFY_ID = 15343;
    /**
     * These strings identify stored values. Renaming one means values saved under the old name are
     * no longer found.
     */
    String SP_KEY_LAST_AUTO_MODE_SYNC_TIME = "last_auto_mode_sync_time";

    String KEY_LONG_BATTERY_MANUAL_SWITCH = "key_long_battery_manual_switch";
    String KEY_LONG_BATTERY_AUTO_SWITCH = "key_long_battery_auto_switch";
    String KEY_LONG_BATTERY_AUTO_MODE_THRESHOLD = "key_long_battery_auto_mode_threshold";
    String KEY_SMART_LONG_BATTERY_AUTO_MODE_THRESHOLD = "key_smart_long_battery_auto_mode_threshold";
    // 推送消息相关数据
    String KEY_LONG_BATTERY_LAST_AUTO_PUSH_RESULT = "key_long_battery_last_auto_push_result";
    /**
     * Used as a column name, so it must match the column spelling exactly.
     */
    String COLUMN_NAME_TIME = "recordTime";

    // 阈值等级等相关数据
    interface Threshold {
        int DEFAULT_THRESHOLD = 10;

        int SMART_POWER_LEFT_THRESHOLD = 0;
        int DEFAULT_SMART_POWER_LEFT_THRESHOLD = 10;
    }

    interface LongBatteryManualType {
        int IDLE = 0;
        int OPENED = 1;
        int CLOSED = 2;
    }

    interface LongBatteryMode {
        int MODE_MANUAL = 0;
        int MODE_AUTO = 1;
    }

    /**
     * Same numbers as LONG_BATTERY_LIFE (1) and NORMAL_MODE (2).
     */
    interface EnduranceType {
        int ENDURANCE_TYPE_OPEN = 1;
        int ENDURANCE_TYPE_CLOSE = 2;
    }

    interface PUSHDATA {
        /**
         * Field names in push data, matched by exact, case-sensitive name.
         */
        String KEY_UPDATE_TYPE = "updateType";
        int UPDATE_TYPE_SMART_POWER_SAVE = 3;

        String KEY_STATUS = "enduranceType";
        String KEY_AUTO_SWITCH = "autoSwitch";
        String KEY_THRESHOLD = "threshold";
        String WATCH_ID = "watchId";
        String KEY_MOBILE_ID = "mobileId";
        String KEY_SMART_POWER_SAVE_SWITCH = "smartPowerSaveSwitch";

        int SMART_POWER_SWITCH_OFF = 0;
    }
    // </editor-fold>

    // <editor-fold desc="get / set / update" defaultstate="collapsed">
    /**
     * 设置自动模式切换阈值
     */
    void saveAutoModeBatteryThreshold(int threshold);

    /**
     * 获取自动模式切换阈值
     */
    int getAutoModeBatteryThreshold();

    /**
     * 设置普通模式下智能省电阈值
     *
     * @param threshold threshold
     */
    void saveSmartAutoModeBatteryThreshold(int threshold);

    /**
     * 获取普通模式情况下，智能省电阈值
     *
     * @return threshold
     */
    int getSmartAutoModeBatteryThreshold();

    void saveLongBatteryAutoSwitch(int longBatteryAutoSwitch);

    int getLongBatteryAutoSwitch();

    void updateAvailableTimeFromIm(int availableTimeValue);

    Integer getAvailableDefaultTimeValue();

    int getAvailableTimeValue();

    /**
     * 获取当前阈值
     *
     * @return threshold
     */
    int getThreshold();

    /**
     * 上报剩余时间信息，并发送更新时间通知
     *
     * @param availableTimeDay 剩余时间
     */
    void notifyUpdateAvailableTime(int availableTimeDay);
    // </editor-fold>

    // <editor-fold desc="send / push callback / http request" defaultstate="collapsed">
    /**
     * 自动模式下，切换模式回调
     *
     * @param context context
     * @param updateType  PUSHDATA.KEY_UPDATE_TYPE
     */
    void pushAutoModeLongBatteryChangeCallback(Context context, int updateType);

    /**
     * 每次切换长续航模式回调
     *
     * @param context context
     * @param imMessage imMessage
     */
    void lbManualModeCallBack(Context context, ImMessage imMessage);

    /**
     * 续航模式开关详情上报
     *
     * @param watchId             手表id
     * @param batteryLevel        电量状态
     * @param isPluggedIn         是否充电
     * @param timestamp           时间戳
     */
    void uploadBatteryDetails(String watchId, boolean batteryLevel, boolean isPluggedIn, long timestamp);

    /**
     * 从服务器获取续航模式状态
     */
    void getLongBatteryLifeStatusFromServer();

    /**
     * 插入电池详情数据
     *
     * @param pluggedIn           是否充电
     * @param batteryLevel        电量状态
     * @param isOldLongBatteryLifeOpen 长续航模式开关
     * @param smartPowerSaveOn    智能省电模式开关
     */
    void insertBatteryDetail(boolean pluggedIn, boolean batteryLevel, boolean isOldLongBatteryLifeOpen, boolean smartPowerSaveOn);

    /**
     * 获取剩余时间
     */
    void getAvailableTime(String packageName, boolean isLongBatteryLifeStatePointRemind);

    /**
     * 清除智能省电阈值
     */
    void clearSmartAutoModeBatteryThreshold();

    void dealLongBatteryLifeChange(ImMessage imMessage);

    void dealLongBatteryLifeAutoModeChange(ImMessage imMessage);

    /**
     * 同步自动模式设置
     */
    void syncAutoModeSetting(boolean expired);
    // </editor-fold>

    // <editor-fold desc="building notification for mode battery remind" defaultstate="collapsed">
    /**
     * handle before battery remind notification for battery mode remind
     */
    void buildBeforeBatteryRemindNotification();

    void cancelBatteryBeforeNotification();
    // </editor-fold>

    // <editor-fold desc="callback" defaultstate="collapsed">
    void handleLongBatterySettingChange(int longBatteryAutoSwitch, int threshold, int autoSwitch, String type, String watchId);

    /**
     * 收到im消息后，处理手表长续航改变
     *
     * @param isOpen 状态
     */
    void handleHttpChangedCallback(boolean isOpen);

    /**
     * 部分手表定制的省电策略，模式开关
     */
    void handleSpsBatteryModelChanged(boolean isOpen);

    /**
     * 处理电池电量变化，是否充电以及电量状态。
     *
     * @param pluggedIn  是否接通电源
     * @param level      电量
     * @param switchOpen 开关
     */
    void handleLevelChanged(boolean pluggedIn, int level, boolean switchOpen,int LowLevelCounter );

    /**
     * 模式管理初始化准备完成
     *
     * @param isAutoSwitch switch
     */
    void handlePrepared(boolean isAutoSwitch);

    /**
     * page on top
     *
     * @param enable enable
     */
    void handleTopRun(boolean enable);

    /**
     * 有网情况下，push通知下线了
     */
    void handleServerStatus(boolean offline);
    // </editor-fold>
}
