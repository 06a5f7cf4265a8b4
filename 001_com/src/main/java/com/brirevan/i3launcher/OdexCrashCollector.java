package com.brirevan.i3launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brirevan.bigdata.collector.config.OdexConfig;

/**
 * 收集由dex/odex加载失败引起的崩溃（类找不到、链接/校验错误），记录次数与最近一次的堆栈
 */
public class OdexCrashCollector {

    private static final String TAG = "OdexCrashCollector";

    private static final String SP_NAME = "odex_crash_collector";

    private static volatile OdexCrashCollector instance;

    /** 开关 3351 */
    private static boolean enabled;

    public static OdexCrashCollector getInstance() {
        if (instance == null) {
            synchronized (OdexCrashCollector.class) {
                if (instance == null) {
                    instance = new OdexCrashCollector();
                }
            }
        }
        return instance;
    }

    public static void init(boolean open, OdexConfig odexConfig) {
        enabled = open;
        Logger.info(TAG, "init open:" + open + ", config:" + odexConfig);
    }

    public void onCrash(Throwable throwable) {
        if (!enabled || !isOdexFailure(throwable)) {
            return;
        }
        Context context = ContextHolder2.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit()
                .putInt("crash_count", sp.getInt("crash_count", 0) + 1)
                .putLong("last_crash_time", System.currentTimeMillis())
                .putString("last_crash_stack", Log.getStackTraceString(throwable))
                .commit();
        Logger.error(TAG, "odex crash collected", throwable);
    }

    private static boolean isOdexFailure(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof LinkageError || t instanceof ClassNotFoundException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
