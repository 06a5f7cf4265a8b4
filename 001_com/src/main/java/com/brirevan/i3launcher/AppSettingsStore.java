/*
 * Groups the app's small saved settings behind static getters and setters, each pair sharing one
 * fixed key string and passing through to the SharedManager instance obtained for the given
 * Context. Any code that reads a key sees what any caller last saved under it. Getters fall back
 * to a hard-coded or caller-given default when nothing was saved, and save methods return the
 * boolean SharedManager reports. The class keeps no fields of its own.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class AppSettingsStore {

    /**
     * The caller's fileName is passed where the other methods pass a fixed key, so the int lands
     * in the same key space as every fixed key here; a name equal to one of them, such as
     * sp_current_ring_mode, would overwrite that setting.
     */
    public static boolean saveIntPref(Context context, String fileName, int status) {
        return SharedManager.getInstance(context).saveInt(fileName, status);
    }

    public static int getIntPref(Context context, String fileName, int defValue) {
        return SharedManager.getInstance(context).getInt(fileName, defValue);
    }

    /**
     * String counterpart of saveIntPref in the same key space, so read it back with getStringPref
     * under the same name.
     */
    public static boolean saveStringPref(Context context, String fileName, String status) {
        return SharedManager.getInstance(context).saveString(fileName, status);
    }

    public static String getStringPref(Context context, String fileName, String defValue) {
        return SharedManager.getInstance(context).getString(fileName, defValue);
    }

    public static boolean saveChargeStartTime(Context context, long time) {
        return SharedManager.getInstance(context).saveLong("sp_charge_start_time", time);
    }

    /**
     * Returns 0 when no start time was saved; the end time below has the same 0 default, so either
     * side that was never recorded reads as 0.
     */
    public static long getChargeStartTime(Context context) {
        return SharedManager.getInstance(context).getLong("sp_charge_start_time", 0);
    }

    public static boolean saveChargeEndTime(Context context, long time) {
        return SharedManager.getInstance(context).saveLong("sp_charge_end_time", time);
    }

    public static long getChargeEndTime(Context context) {
        return SharedManager.getInstance(context).getLong("sp_charge_end_time", 0);
    }

    public static boolean saveChargeFullLastPushTime(Context context, long time) {
        return SharedManager.getInstance(context).saveLong("sp_charge_full_last_push_time", time);
    }

    public static long getChargeFullLastPushTime(Context context) {
        return SharedManager.getInstance(context).getLong("sp_charge_full_last_push_time", 0);
    }

    /**
     * The last push time and this had-push flag are separate keys, so saving one leaves the other
     * as it was; callers that need both in step must save both.
     */
    public static boolean saveChargeFullHadPush(Context context, boolean hadPush) {
        return SharedManager.getInstance(context).saveBoolean("sp_charge_full_had_push", hadPush);
    }

    public static boolean getChargeFullHadPush(Context context) {
        return SharedManager.getInstance(context).getBoolean("sp_charge_full_had_push", false);
    }

    //返回当前的响铃模式
    public static int getCurrentRingMode(Context context , int def) {
        return SharedManager.getInstance(context).getInt("sp_current_ring_mode", def);
    }


    //记录当前的响铃模式
    public static boolean saveCurrentRingMode(Context context, int status) {
        return SharedManager.getInstance(context).saveInt("sp_current_ring_mode", status);
    }

    public static boolean saveAnimatorPlayNumber(Context context, int animatorNumber){
        return SharedManager.getInstance(context).saveInt("animator_play_number", animatorNumber);
    }

    public static int getAnimatorPlayNumber(Context context, int def){
        return SharedManager.getInstance(context).getInt("animator_play_number", def);
    }

    public static boolean saveInputPasswordWrongFirstTime(Context context, long time) {
        return SharedManager.getInstance(context).saveLong("input_password_wrong_first_time", time);
    }

    /**
     * Both password timing getters return 0 when nothing was saved, so 0 marks an unset
     * first-wrong time or expiry.
     */
    public static long getInputPasswordWrongFirstTime(Context context) {
        return SharedManager.getInstance(context).getLong("input_password_wrong_first_time", 0);
    }

    public static boolean saveInputPasswordExpireTime(Context context, long time) {
        return SharedManager.getInstance(context).saveLong("input_password_expire_time", time);
    }

    public static long getInputPasswordExpireTime(Context context) {
        return SharedManager.getInstance(context).getLong("input_password_expire_time", 0);
    }

    public static boolean saveUnlockNotificationShowDay(Context context, String day) {
        return SharedManager.getInstance(context).saveString("unlock_notification_show_day", day);
    }

    /**
     * Returns an empty string when no day was saved; the day is whatever text the caller passed,
     * so comparisons must use the same format it was saved in.
     */
    public static String getUnlockNotificationShowDay(Context context) {
        return SharedManager.getInstance(context).getString("unlock_notification_show_day", "");
    }

    public static boolean saveUnlockNotificationShowFlag(Context context, int type) {
        return SharedManager.getInstance(context).saveInt("unlock_notification_show_flag", type);
    }

    public static int getUnlockNotificationShowFlag(Context context) {
        return SharedManager.getInstance(context).getInt("unlock_notification_show_flag", 0);
    }

    /**
     * This method does not check the text; any string, including malformed JSON, goes to
     * saveString unchanged.
     */
    public static boolean saveUnlockNotificationDataCache(Context context, String dataJson) {
        return SharedManager.getInstance(context).saveString("unlock_notification_data_cache", dataJson);
    }

    public static String getUnlockNotificationDataCache(Context context) {
        return SharedManager.getInstance(context).getString("unlock_notification_data_cache", "");
    }

    public static boolean saveUnlockNotificationWeatherCache(Context context, String weatherJson) {
        return SharedManager.getInstance(context).saveString("unlock_notification_weather_cache", weatherJson);
    }

    /**
     * The data, weather and motion caches are three independent keys, each reading back an empty
     * string until its own save.
     */
    public static String getUnlockNotificationWeatherCache(Context context) {
        return SharedManager.getInstance(context).getString("unlock_notification_weather_cache", "");
    }

    public static boolean saveUnlockNotificationMotionCache(Context context, String day) {
        return SharedManager.getInstance(context).saveString("unlock_notification_motion_cache", day);
    }

    public static String getUnlockNotificationMotionCache(Context context) {
        return SharedManager.getInstance(context).getString("unlock_notification_motion_cache", "");
    }

    public static boolean saveScreenShotTipShow(Context context, boolean show) {
        return SharedManager.getInstance(context).saveBoolean("screen_shot_tip_show", show);
    }

    /**
     * Like the IoT event, find-watch notification and find-watch running flags below, this reads
     * false until a true has been saved.
     */
    public static boolean getScreenShotTipShow(Context context) {
        return SharedManager.getInstance(context).getBoolean("screen_shot_tip_show", false);
    }

    public static boolean saveIotEventNotificationShow(Context context, boolean show) {
        return SharedManager.getInstance(context).saveBoolean("iot_event_notification_show", show);
    }

    public static boolean getIotEventNotificationShow(Context context) {
        return SharedManager.getInstance(context).getBoolean("iot_event_notification_show", false);
    }

    public static boolean saveFindWatchNotificationShow(Context context, boolean show) {
        return SharedManager.getInstance(context).saveBoolean("find_watch_notification_show", show);
    }

    public static boolean getFindWatchNotificationShow(Context context) {
        return SharedManager.getInstance(context).getBoolean("find_watch_notification_show", false);
    }

    public static boolean saveFindWatchRunning(Context context, boolean running) {
        return SharedManager.getInstance(context).saveBoolean("find_watch_running", running);
    }

    /**
     * The flag keeps its last saved value; nothing here clears it, so it reads true until a caller
     * saves false.
     */
    public static boolean getFindWatchRunning(Context context) {
        return SharedManager.getInstance(context).getBoolean("find_watch_running", false);
    }

    public static boolean saveLastApplicationTime(Context context, long time) {
        return SharedManager.getInstance(context).saveLong("last_application_time", time);
    }

    public static long getLastApplicationTime(Context context) {
        return SharedManager.getInstance(context).getLong("last_application_time", 0);
    }

    public static boolean saveLastUnlockType(Context context, int type) {
        return SharedManager.getInstance(context).saveInt("last_unlock_type", type);
    }

    /**
     * Returns 0 when no unlock type was saved, so a real type stored as 0 cannot be told apart
     * from the unset case.
     */
    public static int getLastUnlockType(Context context) {
        return SharedManager.getInstance(context).getInt("last_unlock_type", 0);
    }

    public static boolean saveNotificationCardFirstShow(Context context, boolean show) {
        return SharedManager.getInstance(context).saveBoolean("Notification_card_first_show", show);
    }

    /**
     * Unlike the other boolean getters here this defaults to true, so it reads true until false is
     * saved; the key starts with a capital N and must be matched exactly.
     */
    public static boolean getNotificationCardFirstShow(Context context) {
        return SharedManager.getInstance(context).getBoolean("Notification_card_first_show", true);
    }

}
