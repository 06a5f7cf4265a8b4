/*
 * Keeps traffic-limit settings in the SharedManager store for the Context under fixed keys, and
 * resolveCycleDay decides which day of the month counts as the cycle day. Most members are plain
 * save/read pairs whose save methods return nothing, dropping whatever SharedManager reports.
 * resolveCycleDay is the one method that can write during a read: it may lower the saved cycle
 * day, so later calls see the changed value.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

import java.util.Calendar;

public class TrafficSettings {

    private static final String TAG_TRAFFIC = "SharedTool_Traffic";


    public static void saveCycleDay(Context context, int cycleDay) {
        SharedManager.getInstance(context).saveInt(
                "cycle_day", cycleDay);
    }

    public static int resolveCycleDay(Context context) {
        // Falls back to day 1 when no cycle day has been saved.
        int defaultCycleDay = SharedManager.getInstance(context).getInt(
                "cycle_day", 1);
        Calendar cal = Calendar.getInstance();
        // Resetting the time to midnight does not change DAY_OF_MONTH, which, with the month's
        // length, is all that is read from cal afterwards.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int cal_day = cal.get(Calendar.DAY_OF_MONTH);
        if (cal_day == defaultCycleDay) {
            return cal_day;
        }

        // 当月天数不足时，以月末作为周期日
        if (cal_day >= cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                && cal_day < defaultCycleDay
                ) {
            saveCycleDay(context, cal_day);
            return cal_day;
        }

        // On any other day the saved day comes back unchanged, e.g. saved 15 on the 10th returns
        // 15, so a result that differs from today means today is not the cycle day.
        return defaultCycleDay;
    }

    /**
     * 标识提醒数据设置
     *
     */
    public static void saveTrafficLimitSet(Context context, boolean is_set) {
        SharedManager.getInstance(context).saveBoolean(
                "TRAFFIC_LIMIT_SET", is_set);
    }
    /**
     * Reads false until saveTrafficLimitSet has stored true.
     */
    public static boolean isTrafficLimitSet(Context context) {
        return SharedManager.getInstance(context).getBoolean(
                "TRAFFIC_LIMIT_SET", false);
    }

    // 存储提醒单位
    public static void saveWarningByte(Context context, boolean mb) {
        SharedManager.getInstance(context).saveBoolean("warning_byte", mb);
    }

    /**
     * Defaults to false when no unit has been saved.
     */
    public static boolean isWarningByte(Context context) {
        return SharedManager.getInstance(context).getBoolean("warning_byte", false);
    }


    // 存储阈值数值
    public static void saveThreshold(Context context, int threshold) {
        SharedManager.getInstance(context).saveInt("threshold", threshold);
    }

    /**
     * Falls back to 500 when no threshold has been saved.
     */
    public static int getThreshold(Context context) {
        return SharedManager.getInstance(context).getInt("threshold", 500);
    }

    //记录上次推送的日期
    public static void savePushDay(Context context, String day) {
        SharedManager.getInstance(context).saveString("push_day", day);
    }

    /**
     * Returns an empty string until a push day has been saved.
     */
    public static String getPushDay(Context context) {
        return SharedManager.getInstance(context).getString("push_day", "");
    }

    //存储当前软件的版本
    public static void saveVersionName(Context context, String versionName) {
        SharedManager.getInstance(context).saveString("version_name", versionName);
    }

    public static String getVersionName(Context context) {
        return SharedManager.getInstance(context).getString("version_name", "");
    }


    // 存储限额状态
    public static void saveLimitStatus(Context context, int status) {
        SharedManager.getInstance(context).saveInt("limit_status", status);
    }

    /**
     * Limit status and update status both default to 0.
     */
    public static int getLimitStatus(Context context) {
        return SharedManager.getInstance(context).getInt("limit_status", 0);
    }


    // 存储更新状态
    public static void saveUpdateStatus(Context context, int status) {
        SharedManager.getInstance(context).saveInt("update_status", status);
    }

    public static int getUpdateStatus(Context context) {
        return SharedManager.getInstance(context).getInt("update_status", 0);
    }

    // 记录本地号码

    public static void saveLocalNumber(Context context, String num){
        SharedManager.getInstance(context).saveString("local_number",num);
    }
    public static String getLocalNumber(Context context){
        return SharedManager.getInstance(context).getString("local_number", "");
    }

    public static void saveDataOutFirstUpload(Context context, boolean show){
        SharedManager.getInstance(context).saveBoolean("data_out_first_upload",show);
    }
    /**
     * Returns the boxed form of the boolean read, false until a true is saved; isInitDataOutUpload
     * below works the same way.
     */
    public static Boolean isDataOutFirstUpload(Context context){
        return SharedManager.getInstance(context).getBoolean("data_out_first_upload", false);
    }

    /** 是否已初始化并上报流量数据 */
    public static void saveInitDataOutUpload(Context context, boolean show){
        SharedManager.getInstance(context).saveBoolean("init_data_out_upload",show);
    }
    public static Boolean isInitDataOutUpload(Context context){
        return SharedManager.getInstance(context).getBoolean("init_data_out_upload", false);
    }

}
