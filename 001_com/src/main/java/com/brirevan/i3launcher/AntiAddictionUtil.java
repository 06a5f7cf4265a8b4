/*
 * Helpers the anti-addiction code calls for switch checks, date strings, process and activity
 * queries, app labels and force-stopping apps. isAntiAddictionEnabled combines the module switch
 * from FeatureSwitch2 with the user switch and the stored duration from AntiAddictionPrefs. The
 * two show methods open no screen themselves; they post an AntiAddEvent on the default EventBus
 * for a subscriber to act on.
 */
package com.brirevan.i3launcher;

import org.greenrobot.eventbus.EventBus;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.brirevan.api.antiaddiction.bean.AntiAddEvent;
import com.brirevan.ultraframework.app.ActivityManagerEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 防沉迷工具类
 */
public class AntiAddictionUtil {
    public static final String TAG = "[ANTI_ADD]AntiUtil";
    /**
     * 获取当前系统的日期,格式类似 20190713
     */
    public static String getCurrentDateString() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Formats the date in the default time zone and locale as a four-digit year, month and day
        // with no separators.
        return outputFormat.format(calendar.getTime());
    }

    /**
     * 防沉迷是否开启
     */
    public static boolean isAntiAddictionEnabled(Context context) {
        boolean isAntiModuleSwitchOpen = isAntiModuleSwitchOpen(context);
        boolean antiAdditionUserSwitchEnable = isAntiAddictionUserSwitchEnabled(context);
        long duration = AntiAddictionPrefs.getAntiAddictionDuration(context);
        Logger.info(TAG, "antiModuleSwitchOpen:" +
                isAntiModuleSwitchOpen + ", antiAdditionUserSwitchEnable : "
                +antiAdditionUserSwitchEnable + ", duration : " + duration);
        // All three checks must pass. For example, module switch on, user switch 1 and duration 0
        // returns false, because the duration test is duration > 0.
        return isAntiModuleSwitchOpen && antiAdditionUserSwitchEnable
                && duration > 0;
    }

    /**
     * 防沉迷一级开关
     */
    public static boolean isAntiModuleSwitchOpen(Context context) {
        // Defaults to false, so the module stays off unless FeatureSwitch2 reports it enabled.
        return FeatureSwitch2.isEnabled(context, 2379, false);
    }

    /**
     * 防沉迷二级开关
     */
    public static boolean isAntiSecondarySwitchEnabled(Context context) {
        return FeatureSwitch2.isEnabled(context, 2955, false);
    }

    /**
     * 防沉迷用户开关
     * <p>
     * 1是开，0是关
     */
    public static boolean isAntiAddictionUserSwitchEnabled(Context context) {
        return AntiAddictionPrefs.getAntiAddictionSwitch(context) == 1;
    }

    /**
     * 防沉迷三级开关
     */
    public static boolean isAntiTertiarySwitchEnabled(Context context) {
        return FeatureSwitch2.isEnabled(context, 3475,
                false);
    }

    /**
     * 获取所有运行的进程名
     */
    public static List<String> getRunningProcessNames(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            // Returns null, not an empty list, when the activity service is unavailable, so
            // callers must handle both cases.
            return null;
        }
        List<String> pkgNames = new ArrayList<>();

        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            pkgNames.add(appProcess.processName);
        }
        return pkgNames;
    }

    /**
     *  显示总时长到达的界面
     */
    public static void showAntiAddictionLayout(Context context){
        Logger.debug(TAG, "showAntiAddictionLayout");

        if (context == null) {
            Logger.info(TAG, "context is null");
            return;
        }

        AntiAddEvent event = new AntiAddEvent(AntiAddEvent.ANTI_TYPE.TOTAL);
        // 发送事件跳转界面
        event.setTotalTime(String.valueOf(AntiAddictionPrefs.getAntiAddictionDuration(context)));
        EventBus.getDefault().post(event);
    }

    public static String getSimpleClassName(String className) {
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        if (!className.contains(".")) {
            return className;
        }
        // Splits on literal dots, which is why the regex escape is needed, and keeps the last
        // piece. "a.b.Main" gives "Main"; "a.b." gives "b" because split drops trailing empty
        // strings.
        String[] arr = className.split("\\.");
        return arr[arr.length - 1];
    }

    public static String getTopActivityClassName(Context context) {
        if (context == null) {
            return "";
        }

        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the most recent task, whose top activity is taken as
        // the foreground one. The full class name is returned, and getSimpleClassName can shorten
        // it.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        return info.topActivity.getClassName();
    }

    /**
     * 获取app显示名称
     *
     */
    public static String getAppLabel(Context context, String pkgName) {
        String appLabel;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            // Any exception, such as an unknown package or a label that is not a String, makes the
            // method return the package name itself.
            appLabel = (String) pm.getApplicationLabel(appInfo);
        } catch (Exception e) {
            appLabel = pkgName;
        }
        return appLabel;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pManager.isScreenOn();
    }

    /**
     * 单独的防沉迷界面
     */
    public static void showSingleAntiAddictionLayout(Context context, String packageName,
                                                    String duration) {
        Logger.debug(TAG, "showSingleAntiAddictionLayout");

        if (context == null) {
            Logger.info(TAG, "context is null");
            return;
        }

        AntiAddEvent event = new AntiAddEvent(AntiAddEvent.ANTI_TYPE.SINGLE);
        // 发送跳转界面的事件
        event.setAppName(packageName);
        event.setDuration(duration);
        EventBus.getDefault().post(event);
    }

    /**
     * 强制停止app
     *
     */
    public static void forceStopPackage(Context context, String pkgName) {
        if (context == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        try {
            Logger.debug(TAG, "force to stop Package " + pkgName);

            // The call goes through ActivityManagerEx. Any exception it raises is logged as a
            // warning and swallowed, so the caller gets no result either way.
            new ActivityManagerEx(am).forceStopPackage(pkgName);
        } catch (Exception e) {
            Logger.warning(TAG,"", e);
        }
    }
}
