/*
 * Turns crash-recovery situations into analytics events queued through BigDataManager2, each with
 * a fixed event name and a map of string extras. Nothing is sent or written here; the events wait
 * in memory until BigDataManager2.flushToFile runs.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.HashMap;

public class CrashReporter {

    /**
     * Each code goes out as its decimal string under exception_type; for example,
     * EXCEPTION_TYPE_20 becomes "20".
     */
    public static final int EXCEPTION_TYPE_1 = 1;
    public static final int EXCEPTION_TYPE_2 = 2;

    public static final int EXCEPTION_TYPE_4 = 4;
    public static final int EXCEPTION_TYPE_5 = 5;
    public static final int EXCEPTION_TYPE_6 = 6; // 配置文件解析失败
    public static final int EXCEPTION_TYPE_7 = 7; // 配置文件不合法
    public static final int EXCEPTION_TYPE_8 = 8;
    public static final int EXCEPTION_TYPE_9 = 9;
    public static final int EXCEPTION_TYPE_20 = 20;

    public static void reportInstallNoReboot(Context context, long lastInstallTime,
                                             long lastRebootTime) {
        // Values are stored with String.valueOf, so a time of 0 becomes "0"; BigDataManager2 adds
        // the common package and version fields.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("lastUpdateTime", String.valueOf(lastInstallTime));
        extra.put("bootTime", String.valueOf(lastRebootTime));
        BigDataManager2.addBigData(context, "CRASH_INSTALL_NO_REBOOT", extra);
    }

    public static void reportClearData(Context context, long lastClearTime) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("lastClearTime", String.valueOf(lastClearTime));
        BigDataManager2.addBigData(context, "CRASH_CLEAR_DATA", extra);
    }

    public static void reportClearShareData(Context context, long sharePackageClearTime) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("lastShareProcessAppClearTime", String.valueOf(sharePackageClearTime));
        BigDataManager2.addBigData(context, "CRASH_CLEAR_SHARE_DATA", extra);
    }

    public static void reportReboot(Context context, long lastRebootTime) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("lastRebootTime", String.valueOf(lastRebootTime));
        BigDataManager2.addBigData(context, "CRASH_REBOOT", extra);
    }

    /**
     * 常见程序异常的上报
     */
    public static void reportProcessException(Context context, int exceptionType, String message) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("exception_type", String.valueOf(exceptionType));
        // An empty message leaves the message key out; the two-argument overload relies on this by
        // passing "".
        if (!StringUtils.isEmpty(message)) {
            extra.put("message", message);
        }
        BigDataManager2.addBigData(context, "CRASH_PROCESS_EXCEPTION", extra);
    }

    public static void reportProcessException(Context context, int exceptionType, Throwable t) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("exception_type", String.valueOf(exceptionType));
        if (t != null) {
            // The full stack trace text becomes the message; a null throwable sends only the type.
            extra.put("message", DeviceInfo3.getStackTraceString(t));
        }
        BigDataManager2.addBigData(context, "CRASH_PROCESS_EXCEPTION", extra);
    }

    public static void reportProcessException(Context context, int exceptionType) {
        reportProcessException(context, exceptionType, "");
    }

    /**
     * StartRecordManager calls this when its restart check passes, passing the configured count
     * and the measured span in milliseconds.
     */
    public static void reportLaunchTimesAndDuration(Context context, int times, long duration) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("times", String.valueOf(times));
        extra.put("duration", String.valueOf(duration));
        BigDataManager2.addBigData(context, "LAUNCHER_TIMES_AND_DURATION", extra);
    }

}
