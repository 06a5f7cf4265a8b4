/*
 * Tracks wrong lock-screen password attempts in AppSettingsStore and turns them into timed
 * lockouts. recordWrongPassword bumps a stored counter and writes an expiry timestamp on the fifth
 * attempt and again on every attempt from the tenth on. getLockState and getRemainingMinutes read
 * only that expiry. reset zeroes the counter, the first-failure time and the expiry together.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * LockPasswordHelper
 */
public class LockPasswordAttempts {
    private static final String TAG = "LockPasswordHelper";

    private static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
    private static final long THREE_MINUTES_MS = 3 * 60 * 1000;
    private static final long ONE_HOUR_MS = 60 * 60 * 1000;
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;

    /** 锁屏密码未被锁定 */
    public static final int RESULT_NORMAL = 0;
    /** 锁屏密码被锁定, 剩余时间不超过 5 分钟 */
    public static final int RESULT_LOCKED_5_MIN = 1;
    public static final int RESULT_LOCKED_2 = 2;
    /** 锁屏密码被锁定 1 小时 */
    public static final int RESULT_LOCKED_HOUR = 3;

    /**
     * The 3-minute lock fires at exactly this count, and the 1-hour lock fires at twice this count
     * and on every attempt after it.
     */
    public static final int LOCK_AFTER_FIVE = 5;   // 输入密码错误5次后锁定

    /**
     * 记录密码输入错误次数，达到5次锁设备3分钟，10次及以上锁设备1小时
     * @return 锁屏密码的状态
     * <p>{@link #RESULT_NORMAL}因为不满足预设条件时
     * <p>{@link #RESULT_LOCKED_5_MIN}锁屏密码被锁定{@link #THREE_MINUTES_MS 3 分钟}
     * <p>{@link #RESULT_LOCKED_HOUR}锁屏密码被锁定{@link #ONE_HOUR_MS 1 小时}
     */
    public static int recordWrongPassword(Context context) {
        // 从设置读取错误输入次数
        int wrongCount = AppSettingsStore.getIntPref(context, "input_password_wrong_repeat_count", 0);
        wrongCount++;
        Logger.debug(TAG, "inputPasswordWrong() wrongCount = [" + wrongCount + "]");
        // 记录所累计到的错误次数
        AppSettingsStore.saveIntPref(context, "input_password_wrong_repeat_count", wrongCount);

        // Counts 2 to 4 and 6 to 9 fall through to RESULT_NORMAL without touching the expiry, so a
        // lock set at count 5 keeps its stored expiry.
        if(wrongCount == 1) {
            // 首次输入错误，记录时间戳
            AppSettingsStore.saveInputPasswordWrongFirstTime(context, System.currentTimeMillis());
        } else if(wrongCount == LOCK_AFTER_FIVE) {
            // 输错5次锁设备3分钟
            AppSettingsStore.saveInputPasswordExpireTime(context, System.currentTimeMillis() + THREE_MINUTES_MS);
            return RESULT_LOCKED_5_MIN;
        } else if(wrongCount >= LOCK_AFTER_FIVE * 2) {
            // 输错10次及以上锁设备1小时
            AppSettingsStore.saveInputPasswordExpireTime(context, System.currentTimeMillis() + ONE_HOUR_MS);
            return RESULT_LOCKED_HOUR;
        }

        return RESULT_NORMAL;
    }

    public static int getWrongCount(Context context) {
        return AppSettingsStore.getIntPref(context, "input_password_wrong_repeat_count", 0);
    }

    /**
     * 得到当前的锁屏状态
     * @return 锁屏的状态
     * <p>{@link #RESULT_NORMAL}未被锁屏
     * <p>{@link #RESULT_LOCKED_5_MIN}已被锁屏, 剩余不超过 5 分钟
     * <p>{@link #RESULT_LOCKED_HOUR}已被锁屏, 剩余超过 5 分钟
     */
    public static int getLockState(Context context) {
        long expireTs = AppSettingsStore.getInputPasswordExpireTime(context);
        if(expireTs == 0) {
            // 无过期时间戳被记录
            return RESULT_NORMAL;
        }
        // 若记录时间戳存在且未过期
        long currentTs = System.currentTimeMillis();
        // An expiry in the past stays stored but is treated as unlocked.
        if(currentTs <= expireTs) {
            long delta = expireTs - currentTs;
            // Example: a lock set 3 minutes ahead gives a delta of 180000 ms, which is not above
            // 300000, so the result is RESULT_LOCKED_5_MIN; an hour lock with 40 minutes left
            // gives RESULT_LOCKED_HOUR.
            if(delta > FIVE_MINUTES_MS) {
                return RESULT_LOCKED_HOUR;
            } else {
                return RESULT_LOCKED_5_MIN;
            }
        }

        return RESULT_NORMAL;
    }

    /**
     * 获取过期剩余分钟数
     * @return 精确到分钟的锁屏时间剩余过期
     */
    public static int getRemainingMinutes(Context context) {
        long expireTs = AppSettingsStore.getInputPasswordExpireTime(context);
        long delta = expireTs - System.currentTimeMillis();
        Logger.info(TAG, "getExpireTimeMinutes: " + delta);
        // Rounds up to whole minutes: 61000 ms is 1.02 minutes and is reported as 2. After expiry
        // the delta is negative, so the result is zero or below.
        return (int) Math.ceil(delta / (60.0f * 1000));
    }

    /**
     * 重置状态
     */
    public static void reset(Context context) {
        AppSettingsStore.saveIntPref(context, "input_password_wrong_repeat_count", 0);
        AppSettingsStore.saveInputPasswordWrongFirstTime(context, 0);
        AppSettingsStore.saveInputPasswordExpireTime(context, 0);
    }
}
