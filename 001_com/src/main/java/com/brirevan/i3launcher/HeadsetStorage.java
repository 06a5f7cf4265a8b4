/*
 * Keeps headset state in SharedManager storage under fixed keys. The settings entity is stored as
 * a Gson JSON string, and the wear duration, rest duration and disconnect time are stored as
 * longs. Each method fetches the SharedManager instance itself, so callers need only a Context.
 * Save methods return the result of the underlying save.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.google.gson.Gson;
import com.brirevan.headset.entity.SettingEntity;
import com.brirevan.utils.storage.SharedManager;

/**
 * 耳机SP操作工具类
 *
 */
public class HeadsetStorage {
    private static final String SETTING_KEY = "key_headset_setting";
    private static final String WEAR_DURATION_KEY = "key_headset_wear_duration";
    private static final String REST_DURATION_KEY = "key_headset_rest_duration";
    private static final String DISCONNECT_TIME_KEY = "key_headset_disconnect_time";

    /**
     * Package-private constructor; every member is static.
     */
    HeadsetStorage() {
    }

    public static boolean saveSetting(Context context, SettingEntity entity) {
        SharedManager manager = SharedManager.getInstance(context);
        return manager.saveString(SETTING_KEY, new Gson().toJson(entity));
    }

    public static SettingEntity getSetting(Context context) {
        SharedManager manager = SharedManager.getInstance(context);
        // With nothing stored, the lookup yields null and Gson returns null for null input, so
        // callers get null rather than defaults. HeadsetUtils.defaultSettings supplies fixed
        // values instead.
        return new Gson().fromJson(manager.getString(SETTING_KEY, null), SettingEntity.class);
    }

    public static boolean saveWearDuration(Context context, long duration) {
        SharedManager manager = SharedManager.getInstance(context);
        return manager.saveLong(WEAR_DURATION_KEY, duration);
    }

    public static long getWearDuration(Context context) {
        SharedManager manager = SharedManager.getInstance(context);
        // Both duration getters return 0 when nothing has been saved.
        return manager.getLong(WEAR_DURATION_KEY, 0);
    }

    public static boolean saveRestDuration(Context context, long duration) {
        SharedManager manager = SharedManager.getInstance(context);
        return manager.saveLong(REST_DURATION_KEY, duration);
    }

    public static long getRestDuration(Context context) {
        SharedManager manager = SharedManager.getInstance(context);
        return manager.getLong(REST_DURATION_KEY, 0);
    }

    public static boolean saveDisconnectTime(Context context, long time) {
        SharedManager manager = SharedManager.getInstance(context);
        return manager.saveLong(DISCONNECT_TIME_KEY, time);
    }

    public static long getDisconnectTime(Context context) {
        SharedManager manager = SharedManager.getInstance(context);
        // Defaults to the current time. With no saved disconnect time, the time elapsed since
        // disconnect therefore comes out as about zero.
        return manager.getLong(DISCONNECT_TIME_KEY,  System.currentTimeMillis());
    }
}
