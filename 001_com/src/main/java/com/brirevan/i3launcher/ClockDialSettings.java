/*
 * Saves and reads clock-face and dial settings through the SharedManager instance for the Context,
 * each value under its own fixed key, plus a generic long pair whose key the caller chooses.
 * Getters return a hard-coded fallback when nothing was saved.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class ClockDialSettings {

    /**
     * KeyTag goes straight to SharedManager as the key, sharing one key space with the fixed keys
     * in this class.
     */
    public static boolean saveLongValue(Context context, String KeyTag, long longValue) {
        return SharedManager.getInstance(context).saveLong(KeyTag, longValue);
    }

    public static long loadLongValue(Context context, String KeyTag, long defaultValue) {
        return SharedManager.getInstance(context).getLong(KeyTag,defaultValue);
    }


    /**
     * Returns nothing, so the boolean result of saveString is dropped and a failed save is not
     * reported; savePreHundredStatus below does the same.
     */
    public static void saveClockWeather(Context context, String weather){
        SharedManager.getInstance(context).saveString("ap_clock_weather", weather);
    }
    public static String getClockWeather(Context context){
        return SharedManager.getInstance(context).getString("ap_clock_weather", "");
    }

    public static boolean saveWeatherAlarmShow(Context context, boolean show){
        return SharedManager.getInstance(context).saveBoolean("sp_weather_alarm_show", show);
    }

    public static boolean saveClockTodayFortune(Context context, String type) {
        return SharedManager.getInstance(context).saveString("sp_clock_today_fortune", type);
    }

    public static String getClockTodayFortune(Context context) {
        return SharedManager.getInstance(context).getString("sp_clock_today_fortune", "");
    }

    /**
     * Reads the same sp_weather_alarm_show key that saveWeatherAlarmShow writes, false until
     * saved.
     */
    public static boolean isWeatherAlarmShow(Context context){
        return SharedManager.getInstance(context).getBoolean("sp_weather_alarm_show", false);
    }

    public static boolean saveWeatherAlarmColorType(Context context, int weatherType){
        return SharedManager.getInstance(context).saveInt("sp_weather_alarm_color_type", weatherType);
    }

    /**
     * Falls back to 1, not 0, when no color type has been saved.
     */
    public static int getWeatherAlarmColorType(Context context){
        return SharedManager.getInstance(context).getInt("sp_weather_alarm_color_type", 1);
    }

    public static boolean isUsedPhotoDial(Context context){
        return SharedManager.getInstance(context).getBoolean("used_photo_dial", false);
    }
    public static boolean saveUsedPhotoDial(Context context, boolean show){
        return SharedManager.getInstance(context).saveBoolean("used_photo_dial", show);
    }

    /**
     * The multi-photo and custom-photo dial getters both fall back to 0.
     */
    public static int getMultiPhotoDial(Context context){
        return SharedManager.getInstance(context).getInt("multi_photo_dial", 0x00);
    }
    public static boolean saveMultiPhotoDial(Context context, int preHundredDial){
        return SharedManager.getInstance(context).saveInt("multi_photo_dial", preHundredDial);
    }

    public static int getCustomPhotoDial(Context context){
        return SharedManager.getInstance(context).getInt("custom_photo_dial", 0x00);
    }
    public static boolean saveCustomPhotoDial(Context context, int preCustomDial){
        return SharedManager.getInstance(context).saveInt("custom_photo_dial", preCustomDial);
    }


    /**
     * Falls back to -1, so a caller can tell an unsaved hundred dial from a saved 0 as long as -1
     * itself is never saved.
     */
    public static int getHundredDial(Context context){
        return SharedManager.getInstance(context).getInt("hundred_dial", -1);
    }
    public static boolean saveHundredDial(Context context, int preHundredDial){
        return SharedManager.getInstance(context).saveInt("hundred_dial", preHundredDial);
    }

    /**
     * The value is stored under pre_hundred_status only; the ap_clock_weather key is not touched.
     */
    public static void savePreHundredStatus(Context context, String weather){
        SharedManager.getInstance(context).saveString("pre_hundred_status", weather);
    }

    public static String getPreHundredStatus(Context context){
        return SharedManager.getInstance(context).getString("pre_hundred_status", "");
    }
}
