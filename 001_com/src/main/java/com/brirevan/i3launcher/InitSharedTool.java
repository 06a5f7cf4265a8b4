/*
 * Central accessor set over SharedManager. Generic typed put and get helpers take caller keys;
 * fixed-key pairs cover guard schedules, radio switches, brightness and volume levels, OTA report
 * fields, network history and device ids. Getters return a per-key default when nothing is stored
 * (mostly "", 0, false or -1, with specific values such as 63, 1800 and true), so callers treat
 * that default as unset. reportMmkvException sends a behavior event under two conditions, and
 * getMachineId creates and saves an id on first use. Changing any key string leaves values saved
 * under the old key unreachable.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import java.util.HashMap;

public class InitSharedTool {
    private static final String TAG = "SharedTool_Init";
    /**
     * The generic helpers write into the same key space as every fixed-key method below. For
     * example, putIntPref(ctx, "brightness", v) overwrites what getBrightness returns.
     */
    public static boolean putBooleanPref(Context ctx, String key, boolean value) {
        return SharedManager.getInstance(ctx).saveBoolean(key, value);
    }

    public static boolean getBooleanPref(Context ctx, String key, boolean defValue) {
        // defValue is returned when key has no stored value.
        return SharedManager.getInstance(ctx).getBoolean(key, defValue);
    }

    public static boolean putIntPref(Context ctx, String key, int value) {
        return SharedManager.getInstance(ctx).saveInt(key ,value);
    }

    public static int getIntPref(Context ctx, String key, int defValue) {
        return SharedManager.getInstance(ctx).getInt(key, defValue);
    }

    public static boolean putLongPref(Context ctx, String key, long value) {
        return SharedManager.getInstance(ctx).saveLong(key, value);
    }

    public static long getLongPref(Context ctx, String key, long defValue) {
        return SharedManager.getInstance(ctx).getLong(key, defValue);
    }

    public static boolean putStringPref(Context ctx, String key, String value) {
        return SharedManager.getInstance(ctx).saveString(key, value);
    }

    public static String getStringPref(Context ctx, String key, String defValue) {
        return SharedManager.getInstance(ctx).getString(key, defValue);
    }

    /**
     * Calls SharedManager.sync() on the whole store; no key is involved.
     */
    public static void syncPrefs(Context ctx) { SharedManager.getInstance(ctx).sync(); }

    public static void reportMmkvException(Context ctx, boolean isKillerService) {
        // && short-circuits: the system property is read only when getCount() returns 0, and the
        // event fires only if persist.sys.bindstatus is also true.
        if (0 == SharedManager.getInstance(ctx).getCount() && SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            HashMap<String, String> mapValue = new HashMap<String, String>();
            // isKillerService picks the suffix: true gives "mmkv_exception_shutdown", false gives
            // "mmkv_exception_start", stored under the map key "mmkv_exception".
            mapValue.put("mmkv_exception", "mmkv_exception_" + (isKillerService ? "shutdown" : "start"));
            BehaviorUtil.reportEvent(ctx,"mmkv_exception", mapValue);
        }
    }

    public static String getClassmodeMoment(Context ctx, String defValue) {
        // defValue is chosen by the caller here, unlike getLegalHoliday, which always falls back
        // to "".
        return SharedManager.getInstance(ctx).getString("classmode_moment", defValue);
    }

    public static boolean saveClassmodeMoment(Context ctx, String moment) {
        return SharedManager.getInstance(ctx).saveString("classmode_moment", moment);
    }

    public static String getSleepMoment(Context ctx, String defValue) {
        return SharedManager.getInstance(ctx).getString("sleep_moment", defValue);
    }

    public static boolean saveSleepMoment(Context ctx, String moment) {
        // Schedules are kept as plain strings; their format is set by whoever saves them.
        return SharedManager.getInstance(ctx).saveString("sleep_moment", moment);
    }

    public static String getLegalHoliday(Context ctx) {
        return SharedManager.getInstance(ctx).getString("legal_holiday", "");
    }

    public static boolean saveLegalHoliday(Context ctx, String moment) {
        return SharedManager.getInstance(ctx).saveString("legal_holiday", moment);
    }

    public static String getSchoolguardMoment(Context ctx, String defValue) {
        return SharedManager.getInstance(ctx).getString("schoolguard_moment", defValue);
    }

    public static boolean saveSchoolguardMoment(Context ctx, String moment) {
        return SharedManager.getInstance(ctx).saveString("schoolguard_moment", moment);
    }

    public static boolean getSchoolguardRunStatus(Context ctx, boolean defValue) {
        // Run status and leave status use separate keys, so each must be saved on its own.
        return SharedManager.getInstance(ctx).getBoolean("schoolguard_run_status", defValue);
    }

    public static boolean saveSchoolguardRunStatus(Context ctx, boolean status) {
        return SharedManager.getInstance(ctx).saveBoolean("schoolguard_run_status", status);
    }

    public static boolean getSchoolguardLeaveStatus(Context ctx, boolean defValue) {
        return SharedManager.getInstance(ctx).getBoolean("schoolguard_leave_status", defValue);
    }

    public static boolean saveSchoolguardLeaveStatus(Context ctx, boolean status) {
        return SharedManager.getInstance(ctx).saveBoolean("schoolguard_leave_status", status);
    }

    public static String getWifiguardMoment(Context ctx, String defValue) {
        return SharedManager.getInstance(ctx).getString("wifiguard_moment", defValue);
    }

    public static boolean saveWifiguardMoment(Context ctx, String moment) {
        return SharedManager.getInstance(ctx).saveString("wifiguard_moment", moment);
    }

    public static boolean getWifiguardRunStatus(Context ctx, boolean defValue) {
        // The default is chosen by the caller here, unlike isWifiSwitch, which fixes false.
        return SharedManager.getInstance(ctx).getBoolean("wifiguard_run_status", defValue);
    }

    public static boolean saveWifiguardRunStatus(Context ctx, boolean status) {
        return SharedManager.getInstance(ctx).saveBoolean("wifiguard_run_status", status);
    }

    public static boolean saveCurrentBuildTime(Context ctx, String moment) {
        return SharedManager.getInstance(ctx).saveString("current_build_time", moment);
    }

    public static String getCurrentBuildTime(Context ctx) {
        return SharedManager.getInstance(ctx).getString("current_build_time", "");
    }

    public static boolean saveWifiSwitch(Context ctx, boolean isOpened) {
        return SharedManager.getInstance(ctx).saveBoolean("wifi_switch", isOpened);
    }

    public static boolean isWifiSwitch(Context ctx) {
        // Wi-Fi and BLE switches both default to false, so an empty store reads as both off.
        return SharedManager.getInstance(ctx).getBoolean("wifi_switch", false);
    }

    public static boolean saveBleSwitch(Context ctx, boolean isOpened) {
        return SharedManager.getInstance(ctx).saveBoolean("ble_switch", isOpened);
    }

    public static boolean isBleSwitch(Context ctx) {
        return SharedManager.getInstance(ctx).getBoolean("ble_switch", false);
    }

    public static boolean saveStandbyDisplay(Context ctx, boolean isOpened) {
        return SharedManager.getInstance(ctx).saveBoolean("standby_display", isOpened);
    }

    public static boolean isStandbyDisplay(Context ctx) {
        // Standby display also defaults to false.
        return SharedManager.getInstance(ctx).getBoolean("standby_display", false);
    }

    public static boolean saveBrightness(Context ctx, int brightness) {
        return SharedManager.getInstance(ctx).saveInt("brightness", brightness);
    }

    public static int getBrightness(Context ctx) {
        // Returns 63 before any saveBrightness. This key is separate from "sp_current_brightness",
        // which getCurrentBrightness reads with a default of -1.
        return SharedManager.getInstance(ctx).getInt("brightness", 63);
    }

    public static boolean saveDataMigrated(Context ctx, boolean isDataMigration) {
        return SharedManager.getInstance(ctx).saveBoolean("is_data_migration", isDataMigration);
    }

    public static boolean isDataMigrated(Context ctx) {
        // Starts false, so it reads as not migrated until saveDataMigrated(ctx, true) is stored.
        return SharedManager.getInstance(ctx).getBoolean("is_data_migration", false);
    }

    public static boolean saveLastChargingLocation(Context ctx, int locationType) {
        return SharedManager.getInstance(ctx).saveInt("last_charging_location", locationType);
    }

    public static int getLastChargingLocation(Context ctx) {
        // Returns 0 before any charging location is saved.
        return SharedManager.getInstance(ctx).getInt("last_charging_location", 0);
    }

    /**
     * Private: the id is written only from getMachineId.
     */
    private static Boolean saveMachineId(Context ctx, String id) {
        return SharedManager.getInstance(ctx).saveString("machineId", id);
    }

    public static String getMachineId(Context ctx) {
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty stored value leads to
        // a new id.
        String machineId = SharedManager.getInstance(ctx).getString("machineId", "");
        if (TextUtils.isEmpty(machineId)) {
            machineId = DeviceInfo3.generateUuid();
            // The save result is not checked. The new id is returned either way, and a later call
            // returns the same id only if this write was stored.
            saveMachineId(ctx, machineId);
        }

        return machineId;
    }

    public static boolean saveCurrentNetworkType(Context ctx, int networkType) {
        return SharedManager.getInstance(ctx).saveInt("current_network_type", networkType);
    }

    public static int getCurrentNetworkType(Context ctx) {
        // Returns -1 before any network type has been saved.
        return SharedManager.getInstance(ctx).getInt("current_network_type", -1);
    }

    public static boolean saveWifiSleepCloseTime(Context ctx, int wifiSleepCloseTime) {
        return SharedManager.getInstance(ctx).saveInt("wifiSleepCloseTime", wifiSleepCloseTime);
    }

    public static int getWifiSleepCloseTime(Context ctx) {
        // Returns 1800 when nothing has been saved.
        return SharedManager.getInstance(ctx).getInt("wifiSleepCloseTime", 1800);
    }

    public static Boolean saveRsaPublicKey(Context ctx, String id) {
        // Boxes the primitive result of saveString into a Boolean, as saveMachineId does.
        return SharedManager.getInstance(ctx).saveString("sp_rsa_public_key", id);
    }

    public static String getRsaPublicKey(Context ctx) {
        // Returns "" until a key has been saved.
        return SharedManager.getInstance(ctx).getString("sp_rsa_public_key", "");
    }

    public static boolean saveLastSimState(Context ctx, int simState) {
        // Logs before writing, so the log shows each attempted state even if the write fails.
        Logger.info(TAG, "insertSim，save sim state：" + simState);
        return SharedManager.getInstance(ctx).saveInt("last_sim_state", simState);
    }

    public static int getLastSimState(Context ctx) {
        // Returns 0 before any SIM state is saved.
        return SharedManager.getInstance(ctx).getInt("last_sim_state", 0);
    }

    public static boolean saveLocalDefaultHead(Context ctx, String name) {
        Logger.info(TAG, "save my default name");
        return SharedManager.getInstance(ctx).saveString("local_default_head", name);
    }

    public static String getLocalDefaultHead(Context ctx) {
        // Returns "" when no default head has been saved.
        return SharedManager.getInstance(ctx).getString("local_default_head", "");
    }

    public static boolean saveInitLocalIconPath(Context ctx, String name) {
        Logger.info(TAG, "saveLocalIconPath：" + name);
        return SharedManager.getInstance(ctx).saveString("init_local_icon_path", name);
    }

    public static String getInitLocalIconPath(Context ctx) {
        return SharedManager.getInstance(ctx).getString("init_local_icon_path", "");
    }

    public static String getInitLocalIconVerifyCode(Context ctx) {
        return SharedManager.getInstance(ctx).getString("INIT_LOCAL_ICON_VERIFY_CODE", "");
    }

    public static boolean saveInitLocalIconVerifyCode(Context ctx, String code) {
        return SharedManager.getInstance(ctx).saveString("INIT_LOCAL_ICON_VERIFY_CODE", code);
    }
    
    /**
     * Void: the write result is dropped, as in saveReportOtaWatchId, while saveReportOtaVersion
     * returns it.
     */
    public static void saveReportOtaBuildTime(Context ctx, String buildTime) {
        SharedManager.getInstance(ctx).saveString("report_ota_build_time", buildTime);
    }
    
    public static void saveReportOtaWatchId(Context ctx, String watchId) {
        SharedManager.getInstance(ctx).saveString("report_ota_watchid", watchId);
    }
    
    public static boolean saveReportOtaVersion(Context ctx, String version) {
        return SharedManager.getInstance(ctx).saveString("report_ota_version", version);
    }
    
    public static String getReportOtaBuildTime(Context ctx) {
        return SharedManager.getInstance(ctx).getString("report_ota_build_time", "");
    }
    
    public static String getReportOtaWatchId(Context ctx) {
        return SharedManager.getInstance(ctx).getString("report_ota_watchid", "");
    }
    
    public static String getReportOtaVersion(Context ctx) {
        return SharedManager.getInstance(ctx).getString("report_ota_version", "");
    }

    public static void saveHasCallAdmin(Context ctx, boolean hasCallAdmin) {
        // The key carries the package prefix com.brirevan.i3launcher, as the enterHighTime key
        // below does.
        SharedManager.getInstance(ctx).saveBoolean("com.brirevan.i3launcher.hasCallAdmin", hasCallAdmin);
    }

    public static boolean hasCallAdmin(Context ctx) {
        // Reads false until saveHasCallAdmin(ctx, true) has been stored.
        return SharedManager.getInstance(ctx).getBoolean("com.brirevan.i3launcher.hasCallAdmin", false);
    }
    
    public static void saveEnterHighTime(Context ctx, long time) {
        SharedManager.getInstance(ctx).saveLong("com.brirevan.i3launcher.enterHighTime", time);
    }
    
    public static long getEnterHighTime(Context ctx) {
        // Returns 0 when no time has been saved.
        return SharedManager.getInstance(ctx).getLong("com.brirevan.i3launcher.enterHighTime", 0);
    }
    /**
     * Deprecated, but it still writes "local_icon_change", and getLocalIconChange reads that same
     * key.
     */
    @Deprecated
    public static boolean saveLocalIconChange(Context ctx, boolean change) {
        return SharedManager.getInstance(ctx).saveBoolean("local_icon_change", change);

    }

    @Deprecated
    public static boolean getLocalIconChange(Context ctx, boolean defValue) {
        return SharedManager.getInstance(ctx).getBoolean("local_icon_change", defValue);
    }
    
    public static String getSmsCenterNumber(Context ctx) {
        return SharedManager.getInstance(ctx).getString("sms_center_number", "");
    }
    
    public static boolean saveSmsCenterNumber(Context ctx, String smsCenter) {
        return SharedManager.getInstance(ctx).saveString("sms_center_number", smsCenter);
    }

    public static int getCurrentVolumePercent(Context ctx){
        // Volume getters default to -1, which lets callers tell a value that was never saved from
        // a saved 0.
        return SharedManager.getInstance(ctx).getInt("sp_current_volume_percent",-1);
    }
    
    public static boolean saveCurrentVolumePercent(Context ctx,int volume){
        // Current, media and alarm volume use three separate keys, so each must be saved on its
        // own.
        return SharedManager.getInstance(ctx).saveInt("sp_current_volume_percent", volume);
    }

    public static int getMediaVolumePercent(Context ctx){
        return SharedManager.getInstance(ctx).getInt("sp_media_volume_percent",-1);
    }

    public static int getAlarmVolumePercent(Context ctx){
        return SharedManager.getInstance(ctx).getInt("sp_alarm_volume_percent",-1);
    }
    
    public static boolean saveMediaVolumePercent(Context ctx,int volume){
        return SharedManager.getInstance(ctx).saveInt("sp_media_volume_percent", volume);
    }

    public static boolean saveAlarmVolumePercent(Context ctx,int volume){
        return SharedManager.getInstance(ctx).saveInt("sp_alarm_volume_percent", volume);
    }
    
    /**
     * This key differs from "brightness"; see getBrightness for that default.
     */
    public static int getCurrentBrightness(Context ctx){
        return SharedManager.getInstance(ctx).getInt("sp_current_brightness",-1);
    }
    
    public static boolean saveLocationPathStrategy(Context ctx, String strategyKey) {
        Logger.info(TAG, "savePathStategy：" + strategyKey);
        // The key string "init_location_path_stategy" must stay exactly as written for stored
        // values to be found.
        return SharedManager.getInstance(ctx).saveString("init_location_path_stategy", strategyKey);
    }

    public static String getLocationPathStrategy(Context ctx) {
        return SharedManager.getInstance(ctx).getString("init_location_path_stategy", "");
    }

    public static boolean saveAllDayGuard(Context ctx, String guard) {
        return SharedManager.getInstance(ctx).saveString("all_day_guard", guard);
    }

    public static String getAllDayGuard(Context ctx) {
        return SharedManager.getInstance(ctx).getString("all_day_guard", "");
    }

    public static boolean saveCurrentBrightness(Context ctx,int curBrightness){
        return SharedManager.getInstance(ctx).saveInt("sp_current_brightness", curBrightness);
    }

    public static int getCurrentLightTime(Context ctx){
        // Returns -1 before any light time is saved.
        return SharedManager.getInstance(ctx).getInt("sp_current_light_time",-1);
    }

    public static boolean saveCurrentLightTime(Context ctx,int lightTime){
        return SharedManager.getInstance(ctx).saveInt("sp_current_light_time", lightTime);
    }

    public static long getNetworkChangedCount(Context ctx){
        // Starts at 0L; the count is a long, so it is written with saveLong.
        return SharedManager.getInstance(ctx).getLong("Launcher_network_changed_count",0L);
    }
    
    public static void saveNetworkChangedCount(Context ctx,long count){
        SharedManager.getInstance(ctx).saveLong("Launcher_network_changed_count",count);
    }

    public static boolean saveWifiSaveBssid(Context ctx, String wifiSaveBssid) {
        return SharedManager.getInstance(ctx).saveString("wifi_save_bssid", wifiSaveBssid);
    }

    public static String getWifiSaveBssid(Context ctx) {
        return SharedManager.getInstance(ctx).getString("wifi_save_bssid", "");
    }

    /**
     * 保存最后一次网络的信息
     */
    public static void saveLastNetInfo(Context ctx, String netInfo){
        // Void: the write result is dropped.
        SharedManager.getInstance(ctx).saveString("sp_last_net_info", netInfo);
    }

    /**
     * 获取最后一次网络的信息
     */
    public static String getLastNetInfo(Context ctx){
        return SharedManager.getInstance(ctx).getString("sp_last_net_info", "");
    }

    /**
     * 消息提醒家长状态
     */
    public static boolean saveRemindParentStatus(Context ctx,boolean status){
        return SharedManager.getInstance(ctx).saveBoolean("remind_parent_status",status);
    }

    /**
     * 消息提醒家长状态获取
     */
    public static boolean getRemindParentStatus(Context ctx){
        // Reads false until a status has been saved.
        return SharedManager.getInstance(ctx).getBoolean("remind_parent_status",false);
    }

    public static boolean saveLastClearUselessDataTime(Context ctx,long time){
        return SharedManager.getInstance(ctx).saveLong("last_clear_useless_data_time",time);
    }

    public static long getLastClearUselessDataTime(Context ctx){
        // Returns 0L when no clearing time was recorded, so an elapsed-time check against the
        // current time sees a very large gap.
        return SharedManager.getInstance(ctx).getLong("last_clear_useless_data_time",0L);
    }

    /**
     * 保存黑名单APP列表
     */
    public static void saveAppBlacklist(Context ctx, String listStr){
        SharedManager.getInstance(ctx).saveString("app_blacklist", listStr);
    }

    /**
     * 获取黑名单APP列表
     */
    public static String getAppBlacklist(Context ctx){
        // The list is one string; splitting it into apps is up to the caller.
        return SharedManager.getInstance(ctx).getString("app_blacklist", "");
    }

    /**
     * 保存心跳时wifi的rssi列表
     */
    public static void saveHeartbeatWifiRssis(Context ctx,String rssis){
        // Kept as a single string in whatever format the caller builds.
        SharedManager.getInstance(ctx).saveString("heartbeat_wifi_rssis",rssis);
    }

    /**
     * 获取心跳时wifi的rssi列表
     */
    public static String getHeartbeatWifiRssis(Context ctx){
        return  SharedManager.getInstance(ctx).getString("heartbeat_wifi_rssis","");
    }

    /**
     * 保存主人留言
     */
    public static boolean saveOwnerMessage(Context ctx,String message){
        return SharedManager.getInstance(ctx).saveString("owner_message",message);
    }

    /**
     * 获取主人留言
     */
    public static String getOwnerMessage(Context ctx){
        // Returns "" when no message has been saved.
        return SharedManager.getInstance(ctx).getString("owner_message","");
    }

    public static boolean saveVolteReminderTimes(Context ctx, boolean time){
        // Stores a boolean under VOLTE_REMINDER_TIMES; isVolteReminderTimes reads it back.
        return SharedManager.getInstance(ctx).saveBoolean("VOLTE_REMINDER_TIMES", time);
    }

    public static boolean isVolteReminderTimes(Context ctx){
        // Defaults to true, unlike most booleans here, so it reads true until false is saved.
        return SharedManager.getInstance(ctx).getBoolean("VOLTE_REMINDER_TIMES", true);
    }

    public static boolean saveVolteReminderLastIccid(Context ctx, String lastIccid){
        return SharedManager.getInstance(ctx).saveString("VOLTE_REMINDER_LAST_ICCID", lastIccid);
    }

    public static String getVolteReminderLastIccid(Context ctx){
        // Returns "" when no ICCID was saved, so a first comparison against a real ICCID finds a
        // difference.
        return SharedManager.getInstance(ctx).getString("VOLTE_REMINDER_LAST_ICCID", "");
    }

    /**
     * 获取单片机版本号
     */
    public static int getMcuVersion(Context ctx, int defaultValue){
        // 单片机版本号
        return SharedManager.getInstance(ctx).getInt("MCU_VERSION", defaultValue);
    }

    /**
     * 保存单片机版本号
     */
    public static boolean saveMcuVersion(Context ctx, int version){
        // 单片机版本号
        return SharedManager.getInstance(ctx).saveInt("MCU_VERSION", version);
    }

    public static int getFindWatchCurrentVolume(Context ctx){
        // Defaults to 0, not -1 like the other volume getters, so an unset value and a saved 0
        // look the same.
        return SharedManager.getInstance(ctx).getInt("sp_find_watch_current_volume", 0);
    }

    public static boolean saveFindWatchCurrentVolume(Context ctx, int volume){
        return SharedManager.getInstance(ctx).saveInt("sp_find_watch_current_volume",volume);
    }
}
