/*
 * Turns battery events into analytics reports sent through BehaviorUtil.reportEvent, and builds a
 * boot and shutdown summary from a boot-battery string kept in SharedManager. The synchronized
 * update methods keep the last plugged, full, low-power and level values in volatile static fields
 * that start at -1, and send a report only when a new value differs, so repeated callbacks with
 * the same state send nothing. These caches are shared by every caller for the life of the process
 * and are guarded by the class lock. The report methods take no lock and send at once.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.status.battery.monitor.net.bean.NetAppBatteryInfoBean;
import com.brirevan.i3launcher.status.battery.monitor.net.bean.NetBatteryInfo;
import com.brirevan.utils.storage.SharedManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 电池相关的大数据埋点上报
 */

public class BatteryBehaviorReporter {

    private static final String MONITOR_TAG = "MonitorBehavior";

    /**
     * Not read anywhere in this class; scenes use the BatteryScene values instead.
     */
    private static final int SCENE_INITIAL_VALUE = 1;

    /**
     * Scene codes sent as the sceneConstant extra; SCENE_SPECIAL_LEVEL also selects a different
     * reportEvent overload in the two scene-report methods.
     */
    public interface BatteryScene {
        int SCENE_INITIAL = 1;
        int SCENE_PLUGGED_IN = 2;            // 已充电
        int SCENE_CHARGE_FULL = 3;           // 充电满
        int SCENE_UNPLUGGED = 4;             // 断开充电
        int SCENE_LOW_POWER = 5;             // 低电量
        int SCENE_SPECIAL_LEVEL = 6;
        int SCENE_EXTRA = 7;
    }

    // 充电状态
    private static final int UNPLUGGED_VALUE = 0;       // 断开充电 的值
    /**
     * -1 means no state recorded yet, 1 plugged, 0 unplugged; read and written only inside
     * synchronized methods.
     */
    private static volatile int cachedPluggedState = -1;       // 当前下发的充电状态


    // 充电满状态
    private static final int CHARGE_FULL_VALUE = 1;     // 充电满 的值
    private static final int CHARGE_NOT_FULL_VALUE = 0; // 充电未满 的值
    private static volatile int cachedChargeFull = -1;         // 当前下发的充电满状态

    // 低电量状态
    private static final int LOW_POWER_VALUE = 1;       // 低电量 的值
    private static final int NOT_LOW_POWER_VALUE = 0;           // 电量正常 的值
    private static volatile int cachedLowPower = -1;           // 当前下发的低电量状态


    /**
     * Last level passed to reportBatteryMultiplesOfTen, whether or not that level was reported; -1
     * until the first call.
     */
    private static volatile int cachedBatteryStep = -1;        // 上次保存的电量值
    private static final int BATTERY_STEP = 10;         // 电量步长是 十

    /**
     * Compared with the temperature argument as given, using >=, only while plugged; no unit
     * conversion happens here.
     */
    private static int highTemperatureThreshold = 460;  // 充电高温阈值


    public static synchronized void updatePluggedState(Context context, int batteryValue
            , boolean plugged) {

        int currentPluggedInInt;
        // An unplug before any plug is dropped and leaves the cache at -1, so the first event ever
        // reported is a plug-in. Example: false is ignored, true reports SCENE_PLUGGED_IN, true
        // again does nothing, false reports SCENE_UNPLUGGED.
        if (cachedPluggedState == -1 && !plugged) {
            // 尚未记录过充电状态时, 忽略断开充电
            return;
        }
        currentPluggedInInt = plugged ? 1 : 0;
        if (cachedPluggedState == currentPluggedInInt) {
            // 充电状态未改变则直接返回
            return;
        }
        // The cache is written before reporting, so a report that throws still counts as sent, and
        // the same state is not retried.
        cachedPluggedState = currentPluggedInInt;
        Logger.debug("NewBattery","保存 currentPluggedInInt = " + cachedPluggedState);

        if (1 == cachedPluggedState) {
            // 充电
            reportBatteryScene(context, BatteryScene.SCENE_PLUGGED_IN, batteryValue + "");
        } else {
            // 断电
            reportBatteryScene(context, BatteryScene.SCENE_UNPLUGGED, batteryValue + "");
        }

    }


    public static synchronized void updateChargeFull(Context context, int batteryValue
            , boolean currentChargeFull) {
        // Unlike the plugged case, a first not-full call is stored as 0 without a report; only a
        // change into the full state sends SCENE_CHARGE_FULL.
        int currentChargeFullInt = currentChargeFull ? CHARGE_FULL_VALUE : CHARGE_NOT_FULL_VALUE;
        if (cachedChargeFull == currentChargeFullInt) {
            // 充电满状态未改变则直接返回
            return;
        }
        cachedChargeFull = currentChargeFullInt;
        Logger.debug("NewBattery","保存 currentChargeFullInt = " + cachedChargeFull);

        if (CHARGE_FULL_VALUE == cachedChargeFull) {
            // 充电满
            reportBatteryScene(context, BatteryScene.SCENE_CHARGE_FULL, batteryValue + "");
        }

    }


    /**
     * @param batteryValue 传入的当前电量
     * @param low 低电量阈值
     */
    public static synchronized void updateLowPower(Context context, int batteryValue, int low) {
        // At or below the threshold counts as low. Example: battery 15 with low 15 gives 0, so it
        // is low and SCENE_LOW_POWER is sent once; it is not sent again until a value above 15
        // resets the cache to 0.
        int currentLowPowerInt = batteryValue - low <= 0 ? LOW_POWER_VALUE : NOT_LOW_POWER_VALUE;
        if (cachedLowPower == currentLowPowerInt) {
            // 低电量状态未改变则直接返回
            return;
        }
        cachedLowPower = currentLowPowerInt;
        Logger.debug("NewBattery","保存 " + "currentLowPowerInt = " + cachedLowPower);

        if (LOW_POWER_VALUE == cachedLowPower) {
            // 低电量
            reportBatteryScene(context, BatteryScene.SCENE_LOW_POWER, batteryValue + "");
        }

    }

    /**
     * Not synchronized and free of cache checks, so a direct call always sends an event; the
     * timestamp is the wall-clock time in milliseconds when the method runs.
     */
    public static void reportBatteryScene(Context context, int batterySceneValue, String batteryValue) {

        String batterySceneValueStr = batterySceneValue + "";
        String currentTimeStr = System.currentTimeMillis() + "";

        Logger.info("NewBattery","burryBatteryScene 场景 = " + batterySceneValueStr + " , 当前电量值 = " + batteryValue + " , 时间戳 = " + currentTimeStr);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("sceneConstant", batterySceneValueStr);
        extras.put("batteryLevel", batteryValue);
        extras.put("timestamp", currentTimeStr);
        // SCENE_SPECIAL_LEVEL goes through the five-argument overload with two nulls; every other
        // scene uses the three-argument one.
        if (BatteryScene.SCENE_SPECIAL_LEVEL == batterySceneValue) {
            BehaviorUtil.reportEvent(context.getApplicationContext(), "xtc_watch_battery_scene", null, null, extras);
        } else {
            BehaviorUtil.reportEvent(context.getApplicationContext(), "xtc_watch_battery_scene", extras);
        }

    }

    public static void reportBatterySceneWithTime(Context context, int batterySceneValueInt, String batteryValue, String timestamp) {

        String batterySceneValue = batterySceneValueInt + "";
        // TextUtils.isEmpty is true for both null and "", so either one is replaced by the current
        // time in milliseconds.
        if (TextUtils.isEmpty(timestamp)) {
            timestamp = System.currentTimeMillis() + "";
        }

        Logger.info("NewBattery","burryBatteryScene 场景 = " + batterySceneValue + " , 当前电量值 = " + batteryValue + " , 时间戳 = " + timestamp);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("sceneConstant", batterySceneValue);
        extras.put("batteryLevel", batteryValue);
        extras.put("timestamp", timestamp);
        if (BatteryScene.SCENE_SPECIAL_LEVEL == batterySceneValueInt) {
            BehaviorUtil.reportEvent(context.getApplicationContext(), "xtc_watch_battery_scene", null, null, extras);
        } else {
            BehaviorUtil.reportEvent(context.getApplicationContext(), "xtc_watch_battery_scene", extras);
        }

    }

    public static synchronized void reportBatteryMultiplesOfTen(Context context, int currentBatteryStep, boolean plugged, int temperature) {

        // The cache is updated before the reportable check. A level that is not reportable still
        // replaces it, so going back to the previous reportable level reports again. Example: 30
        // reports, 29 is cached without a report, then 30 reports a second time.
        if (cachedBatteryStep == currentBatteryStep) {
            return;
        }
        cachedBatteryStep = currentBatteryStep;
        Logger.debug("NewBattery","保存 电量中间值 = " + cachedBatteryStep + " , 充电中 = " + plugged);

        if (!isReportableLevel(cachedBatteryStep)) {
            Logger.debug("NewBattery", "电量条件 不符合 , return !");
            return;
        }

        String batteryValue = cachedBatteryStep + "";
        String isPlugged = plugged ? "1" : "0";
        String currentTimeStr = System.currentTimeMillis() + "";

        Logger.info("NewBattery","burryBatteryMultiplesOfTen 当前电量值 = " + batteryValue + " , 充电中 = " + isPlugged + " , 时间戳 = " + currentTimeStr);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("batteryLevel", batteryValue);
        extras.put("isPluggedIn", isPlugged);
        extras.put("timestamp", currentTimeStr);
        extras.put("temperature", String.valueOf(temperature));
        // The multiples-of-ten event is always sent once the level passes the check. The
        // change-of-ten event is added only while unplugged, and the high-temperature event only
        // while plugged.
        BehaviorUtil.reportEvent(context.getApplicationContext(), "xtc_watch_battery_multiples_of_ten", extras);

        if (!plugged) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("batteryLevel", batteryValue);
            hashMap.put("timestamp", currentTimeStr);
            hashMap.put("temperature", String.valueOf(temperature));
            BehaviorUtil.reportEvent(context.getApplicationContext(), "launcher_battery_change_of_ten", hashMap);
        }

        // 充电中且温度达到阈值时上报高温埋点
        if (temperature >= highTemperatureThreshold && plugged) {
            // The event carries no extras; the raw HashMap cast resolves the call to the map
            // overload.
            BehaviorUtil.reportEvent(context.getApplicationContext(), "launcher_plugged_high_temperature", (HashMap)null);
        }

    }

    /**
     * 电量为 10 的倍数或低于 10 时才上报
     *
     * @param batteryValue 当前电量
     * @return true or false
     */
    private static boolean isReportableLevel(int batteryValue) {
        // Examples: 40 gives 40 % 10 == 0, so true; 7 is below 10, so true; 55 gives false. Zero
        // and negative values also return true.
        return batteryValue % BATTERY_STEP == 0 || batteryValue < BATTERY_STEP;
    }

    public static void reportShutdown(Context context, int shutdownPercent, int shutdownVoltage) {

        // The return value is discarded; buildShutdownInfo reads the clock again.
        SystemClock.elapsedRealtime();

        HashMap<String, String> extras = buildShutdownInfo(context, shutdownPercent, shutdownVoltage);
        reportBootShutdownInfo(context, extras);

        // Java evaluates the log argument before the call, so saveString runs whether or not debug
        // output is printed. This clears the boot string once the shutdown report has been sent.
        Logger.debug("GradeServeImpl", "电量埋点关机前电量为 " + shutdownPercent + "  清空 bootBattery = " + SharedManager.getInstance(context).saveString("com.brirevan.grade.boot.battery", ""));

    }

    private static HashMap<String, String> buildShutdownInfo(Context context, int shutdownPercent, int shutdownVoltage) {

        String spBootBatteryInfo = SharedManager.getInstance(context).getString("com.brirevan.grade.boot.battery", "");
        Logger.debug("GradeServeImpl", "取出 sp 中的 开机电量 字符串 = " + spBootBatteryInfo);

        int bootBatteryPercentage = 0;
        if (!TextUtils.isEmpty(spBootBatteryInfo)) {
            // Expects at least two ':'-separated parts and takes the second as the boot
            // percentage. Example: "x:85" gives 85. A missing ':' leaves 0, and a non-numeric
            // second part makes Integer.parseInt throw NumberFormatException.
            if (!spBootBatteryInfo.contains(":") || spBootBatteryInfo.split(":").length < 2) {
                // 格式异常时使用 0
            } else {
                bootBatteryPercentage = Integer.parseInt(spBootBatteryInfo.split(":")[1]);
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("com.brirevan.grade.boot.battery", bootBatteryPercentage + "");
        map.put("com.brirevan.grade.shutdown.battery", shutdownPercent + "");
        map.put("com.brirevan.grade.shutdown.voltage", shutdownVoltage + "");

        long shutdownTime = System.currentTimeMillis();
        long elapsedRealTime = SystemClock.elapsedRealtime();
        // elapsedRealtime counts milliseconds since boot, including sleep, so subtracting it from
        // wall-clock now gives the boot time. Example: now 1,000,000 minus elapsed 400,000 gives
        // 600,000.
        long bootTime = shutdownTime - elapsedRealTime;
        map.put("com.brirevan.grade.shutdown.time", shutdownTime + "");
        map.put("com.brirevan.grade.boot.time", bootTime + "");

        Logger.info("GradeServeImpl", "大数据埋点 , 开机信息 { " + bootTime + " : " + bootBatteryPercentage + " } , 关机信息 { " + shutdownTime + " : " + shutdownPercent + " : " + shutdownVoltage + " } ," + "本次 开机时长 = " + elapsedRealTime + " ms");

        return map;
    }

    public static void reportBootShutdownInfo(Context context, HashMap<String, String> hashMap) {

        BehaviorUtil.reportEvent(context, "module_integral_get_boot_shutdown_info", null, null, hashMap);

    }

    /**
     * 应用电量排行埋点
     * 只上报前 10 条数据
     * @param appBatteryInfo 应用电量数据
     */
    public static void reportBatteryRanking(Context context, NetAppBatteryInfoBean appBatteryInfo) {
        // A null bean or an empty watchId only logs; a null or empty details list sends nothing at
        // all.
        if (null == appBatteryInfo || TextUtils.isEmpty(appBatteryInfo.getWatchId())) {
            Logger.info(MONITOR_TAG, "reportBatteryRanking watchId null");
        } else {
            String watchId = appBatteryInfo.getWatchId();
            int battery = appBatteryInfo.getBattery();
            List<NetBatteryInfo> details = appBatteryInfo.getDetails();
            if (details != null && details.size() > 0) {
                // Sorts the returned list in place by ratio, highest first, through Float.compare
                // with its arguments swapped. Example: ratios 0.2, 0.5, 0.1 become 0.5, 0.2, 0.1.
                Collections.sort(details, new Comparator<NetBatteryInfo>() {
                    public int compare(NetBatteryInfo o1, NetBatteryInfo o2) {
                        return compareRatio(o1, o2);
                    }

                    public int compareRatio(NetBatteryInfo o1, NetBatteryInfo o2) {
                        float b1 = o1.getRatio();
                        float b2 = o2.getRatio();
                        return Float.compare(b2, b1);
                    }
                });
                HashMap<String, String> extras = new HashMap();
                extras.put("watchId", String.valueOf(watchId));
                extras.put("battery", String.valueOf(battery));

                // Keys are numbered from 1. At most ten entries go out, as app1..app10 with
                // matching ratio, usedTime and backTime keys; fewer details give fewer keys.
                for(int i = 0; i < details.size() && i < 10; ++i) {
                    int index = i + 1;
                    extras.put("app" + index, String.valueOf(details.get(i).getAppPackage()));
                    extras.put("ratio" + index, String.valueOf(details.get(i).getRatio()));
                    extras.put("usedTime" + index, String.valueOf(details.get(i).getUsedTime()));
                    extras.put("backTime" + index, String.valueOf(details.get(i).getBackTime()));
                }

                Logger.debug(MONITOR_TAG, "reportBatteryRanking battery " + appBatteryInfo.getBattery() + " detail " + Arrays.toString(details.toArray()));

                BehaviorUtil.reportEvent(context.getApplicationContext(), "launcher_battery_ranking", extras);
            }
        }

    }

    public static void reportTodayRankings(Context context, long startTime, int type, long total, String infos) {

        Logger.debug(MONITOR_TAG, "reportTodayRankings: upload 'launcher_app_battery_monitor' buried point: eventType=" + type);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("launcher_battery_timestamp", String.valueOf(startTime));
        extras.put("launcher_battery_type", String.valueOf(type));
        extras.put("launcher_battery_total", String.valueOf(total));
        // String.valueOf sends the text "null" when infos is null, instead of omitting the key.
        extras.put("launcher_battery_infos", String.valueOf(infos));
        BehaviorUtil.reportEvent(context.getApplicationContext(), "launcher_app_battery_infos", extras);

    }

}
