/*
 * Reads watch state through fixed content URIs: each getter asks the ContentResolver for the MIME
 * type of one URI and parses that string as a boolean or an integer. The screen-lock getter
 * instead reads an integer from Settings.Secure. Every method is static and stateless, so they can
 * be called in any order and from any Context. In this document the wallpaper engine reads class
 * mode, high temperature and power save once at engine creation, and reads the battery level and
 * charging flag when the screen turns on or unlocks.
 */
package com.brirevan.common;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * 读取手表状态数据
 */

public class WatchDataBase{

    private static final String TAG = WatchDataBase.class.getSimpleName();

    //手表的各种状态值

    /*******************************************
     * 				手表考勤状态以及运行状态
     *******************************************/

    //是否绑定
    public static final String CONTENT_WATCH_BIND_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/state/Bind";

    //是否在课堂模式
    public static final String CONTENT_WATCH_ISCLASSMODE_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/state/isClassMode";

    //是否在信号丢失
    public static final String CONTENT_WATCH_ISWATCHLOSS_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/state/isWatchLoss";


    /*******************************************
     * 				        手表电量状态
     *******************************************/
    //电量百分比
    public static final String CONTENT_BATTERY_LEVEL_STATUS 		  = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/Level";

    //是否在充电状态
    public static final String CONTENT_BATTERY_ISCHARGING_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isCharging";

    //是否充满电量
    public static final String CONTENT_BATTERY_ISCHARGEFULL_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isChargeFull";

    //是否在电池温度过高状态
    public static final String CONTENT_BATTERY_ISHIGHTEMPERATURE_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isHighTemperature";

    //是否插入充电器
    public static final String CONTENT_BATTERY_ISPLUGGEDIN_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isPluggedIn";

    //是否在电池过低状态
    public static final String CONTENT_BATTERY_ISBATTERYLOW_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isBatteryLow";

    //是否在省电模式状态
    public static final String CONTENT_BATTERY_ISPOWERSAVE_STATUS      = "content://com.brirevan.watch.status.data/WatchDataProvider/battery/isPowerSave";



    /**
     * 获取手表绑定状态
     * @param context
     * @return false  说明手表已解绑
     */
    public static boolean getWatchBindStatus(Context context){
        // Boolean.valueOf(String) gives true only for "true" in any letter case, so "TRUE" maps to
        // true while "1", "yes", an empty string or a null type all map to false; a missing or
        // silent provider therefore reads as unbound rather than throwing.
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_WATCH_BIND_STATUS)));
    }

    /**
     * 获取手表当前电池量百分比
     * @param context
     * @return 例如 75  结果为 75% 电量
     */
    public static int getWatchBatteryLevel(Context context){
        // The type string is parsed as a decimal integer, so "75" gives 75. A null, empty or
        // non-numeric type makes Integer.parseInt throw NumberFormatException, which is not caught
        // here and reaches the caller. This is unlike the boolean getters, which fall back to
        // false.
        return Integer.parseInt(context.getContentResolver().getType(Uri.parse(CONTENT_BATTERY_LEVEL_STATUS)));
    }

    /**
     * 手表是否在充电状态
     * @param context
     * @return  false 说明 没有在充电状态
     */
    public static boolean getWatchIsCharging(Context context){
        // Same boolean rule as the bind status: only a type equal to "true", ignoring case, counts
        // as charging. The unlock handler in the wallpaper engine uses this value to allow a
        // refresh while the lock is on.
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_BATTERY_ISCHARGING_STATUS)));
    }

    /**
     * 手表电池是否充满电
     * @param context
     * @return false 说明 电池没有充满
     */
    public static boolean getWatchIsChargeFull(Context context){
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_BATTERY_ISCHARGEFULL_STATUS)));
    }

    /**
     *  手表电池温度是否过高
     * @param context
     * @return  false 说明 电池本身温度不高，一切正常
     */
    public static boolean getWatchIsHighTemperature(Context context){
        // Read once per engine in XTCBaseWallpaperService.initData, so a change after the engine
        // is created is not seen through that field.
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_BATTERY_ISHIGHTEMPERATURE_STATUS)));
    }

    /**
     * 手表当前是否插入充电器
     * @param context
     * @return false 说明 没有插入charger
     */
    public static boolean getWatchIsPluggedIn(Context context){
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_BATTERY_ISPLUGGEDIN_STATUS)));
    }

    /**
     * 手表当前电量是否电力不足状态
     * @param context
     * @return false 说明 不是低电量 运行正常
     */
    public static boolean getWatchIsBatteryLow(Context context){
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_BATTERY_ISBATTERYLOW_STATUS)));
    }

    /**
     * 手表当前是否开启了省电模式
     * @param context
     * @return false 说明 没有开启 省电模式
     */
    public static boolean getWatchIsPowerSave(Context context){
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_BATTERY_ISPOWERSAVE_STATUS)));
    }

    /**
     * 手表当前是否开启课堂模式
     * @param context
     * @return false 说明 没有开启 课堂模式
     */
    public static boolean getWatchIsClassMode(Context context){
        // Also read once at engine creation by the wallpaper base class; any result other than
        // "true" means class mode is off.
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_WATCH_ISCLASSMODE_STATUS)));
    }

    /**
     * 手表当前是否信号丢失
     * @param context
     * @return false 说明 没有信号丢失
     */
    public static boolean getWatchIsWatchLoss(Context context){
        return Boolean.valueOf(context.getContentResolver().getType(Uri.parse(CONTENT_WATCH_ISWATCHLOSS_STATUS)));
    }

    /**
     * 锁屏状态锁心形态 true 锁心
     */
    private static final int LockClose = 1;
    private static final int LockOpen = 0;
    public static boolean getWatchIsScreenLock(Context cx){
        // Reads the secure setting "lock_pattern_autolock", using 0 when the setting does not
        // exist, and logs the raw value under the "ScreenUtil" tag rather than TAG.
        int isLock = Settings.Secure.getInt(cx.getContentResolver(), "lock_pattern_autolock", 0);
        Log.d("ScreenUtil", "getLock：" + isLock);

        // Only the exact value 1 counts as locked. Then 0, an absent setting (default 0) and any
        // other number such as 2 all return false, which lets the unlock handler refresh directly.
        return isLock == LockClose;
    }

}
