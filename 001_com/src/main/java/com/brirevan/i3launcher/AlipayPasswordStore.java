/*
 * Persists an Alipay password string plus two parallel sets of failure bookkeeping, one for the
 * password and one for the captcha. Each set holds a total error count, a today error count and a
 * last error time. Every method goes through the instance returned by
 * SharedManager.getInstance(ctx) and touches one fixed key, so a save and its matching get must
 * use the same key string. Nothing here increments, resets or compares the counters; callers read
 * a value, update it and write it back.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class AlipayPasswordStore
{
    public static boolean saveAlipayPassword(Context ctx, String password) {
        // Returns SharedManager's result for the write, so callers can check whether the save was
        // reported as successful.
        return SharedManager.getInstance(ctx).saveString("sp_alipay_password",password);
    }

    public static String getAlipayPassword(Context ctx) {
        // Returns an empty string when no password has been saved, so callers test for absence
        // with an emptiness check rather than null.
        return SharedManager.getInstance(ctx).getString("sp_alipay_password", "");
    }

    public static boolean saveAlipayTotalErrorCount(Context ctx, int count) {
        return SharedManager.getInstance(ctx).saveInt("sp_alipay_password_total_error_count",count);
    }

    public static int getAlipayTotalErrorCount(Context ctx) {
        // Counters default to 0 when their key is absent, so a fresh store reads as no recorded
        // failures.
        return SharedManager.getInstance(ctx).getInt("sp_alipay_password_total_error_count", 0);
    }

    public static boolean saveAlipayTodayErrorCount(Context ctx, int count) {
        return SharedManager.getInstance(ctx).saveInt("sp_alipay_password_today_error_count",count);
    }

    public static int getAlipayTodayErrorCount(Context ctx) {
        return SharedManager.getInstance(ctx).getInt("sp_alipay_password_today_error_count", 0);
    }

    public static boolean saveAlipayLastErrorTime(Context ctx, long time) {
        return SharedManager.getInstance(ctx).saveLong("sp_alipay_password_last_error_time",time);
    }

    public static long getAlipayLastErrorTime(Context ctx) {
        // A last error time of 0 means no failure time has been saved; the value is whatever long
        // the caller passed to saveAlipayLastErrorTime.
        return SharedManager.getInstance(ctx).getLong("sp_alipay_password_last_error_time", 0);
    }

    public static boolean saveCaptchaTotalErrorCount(Context ctx, int count) {
        return SharedManager.getInstance(ctx).saveInt("sp_alipay_captcha_total_error_count",count);
    }

    public static int getCaptchaTotalErrorCount(Context ctx) {
        return SharedManager.getInstance(ctx).getInt("sp_alipay_captcha_total_error_count", 0);
    }

    public static boolean saveCaptchaTodayErrorCount(Context ctx, int count) {
        return SharedManager.getInstance(ctx).saveInt("sp_alipay_captcha_today_error_count",count);
    }

    public static int getCaptchaTodayErrorCount(Context ctx) {
        return SharedManager.getInstance(ctx).getInt("sp_alipay_captcha_today_error_count", 0);
    }

    public static boolean saveCaptchaLastErrorTime(Context ctx, long time) {
        // Uses its own key, separate from the password timestamp, so captcha and password failures
        // are tracked independently.
        return SharedManager.getInstance(ctx).saveLong("sp_alipay_captcha_last_error_time",time);
    }

    public static long getCaptchaLastErrorTime(Context ctx) {
        return SharedManager.getInstance(ctx).getLong("sp_alipay_captcha_last_error_time", 0);
    }
}
