/*
 * Reboots the device or restarts the launcher process after long uptime, starting from a charger
 * plug-in. Each plug-in is handled on the main thread: it checks that a window-focus baseline
 * exists, that feature switch 2864 is on and that no migration is running, then parses the JSON
 * config and schedules a delayed task. The delayed task runs only if the plug state has not
 * changed in the meantime. It then requires the current hour to fall in a configured interval and
 * uptime since the baseline to reach the configured hours. Before acting it re-checks plug state
 * and migration and reports an event.
 */
package com.brirevan.initservice.other.auto.reboot;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.bean.AutoRebootConfig;
import com.brirevan.initservice.bean.TimeInterval;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.ultraframework.migrate.MigrateManager;
import com.brirevan.ultraframework.os.PowerManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AutoRebootHelper implements BatteryHelper.BatteryChangedCallback {
    private static final String TAG = "AutoRebootHelper";
    /**
     * Baseline in SystemClock.elapsedRealtime milliseconds; -1 means unset, and plug-in handling
     * stops while it is -1.
     */
    public static long firstWindowFocusTimeInMillis = -1;

    /**
     * Holds the single instance that getInstance publishes with compare-and-set.
     */
    private static final AtomicReference<AutoRebootHelper> INSTANCE = new AtomicReference<>();
    /**
     * Latest plug state, read again by checkToReboot when the delayed task fires.
     */
    private boolean mIsPluggedIn = false;
    /**
     * Incremented on every plug change; a delayed task compares its captured value against this to
     * detect a later plug or unplug.
     */
    private final AtomicInteger mPlugGeneration = new AtomicInteger();
    final Context context;

    /**
     * Lock-free lazy singleton: if two threads race, the loser's new object is dropped and the
     * next loop pass returns the winner's instance.
     */
    public static AutoRebootHelper getInstance(Context context) {
        for (; ; ) {
            AutoRebootHelper INSTANCE = AutoRebootHelper.INSTANCE.get();
            if (INSTANCE != null) {
                return INSTANCE;
            }
            INSTANCE = new AutoRebootHelper(context.getApplicationContext());
            if (AutoRebootHelper.INSTANCE.compareAndSet(null, INSTANCE)) {
                return INSTANCE;
            }
        }
    }

    private AutoRebootHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * No-op; only plug state changes drive this class.
     */
    @Override
    public void onBatteryChanged(int href, boolean plugged, boolean full, boolean low,
            boolean isCharging) {
    }

    @Override
    public void onQuickCharge(boolean isQuickCharge) {
    }

    @Override
    public void onPluggedInStatusChanged(boolean isPluggedIn) {
        mIsPluggedIn = isPluggedIn;
        // Incremented before the plugged check, so an unplug also invalidates any task scheduled
        // by an earlier plug-in.
        final int generation = mPlugGeneration.incrementAndGet();
        if (isPluggedIn) {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    //初始化sdk抛出windowFocusEvent时间
                    if (firstWindowFocusTimeInMillis == -1) {
                        // Without a baseline the uptime in checkToReboot cannot be measured, so
                        // nothing is scheduled for this plug-in.
                        Logger.error(TAG, "firstWindowFocusEvent haven't trigger");
                        return;
                    }
                    // 2864：自动重启开关
                    boolean enableAutoReboot = FeatureSwitch2
                            .getBooleanSwitch(context, 2864, false);
                    Logger.debug(TAG, "enableAutoReboot: " + enableAutoReboot);
                    if (!enableAutoReboot) {
                        Logger.error(TAG, "autoReboot is not open");
                        return;
                    }

                    boolean migrating = MigrateManager.isMigrating(context);
                    if (migrating) {
                        Logger.warning(TAG, "is migrating");
                        return;
                    }

                    String stringSwitch = FeatureSwitch2
                            .getStringSwitch(context, 2864, "");
                    Logger.debug(TAG, "autoRebootExtra： " + stringSwitch);
                    Gson gson = new Gson();
                    // Gson returns null for an empty string, so the empty default from
                    // getStringSwitch ends here at the null check.
                    final AutoRebootConfig autoRebootConfig = gson.fromJson(stringSwitch, AutoRebootConfig.class);
                    Logger.debug(TAG, "autoRebootConfig： " + autoRebootConfig);
                    if (autoRebootConfig == null) {
                        Logger.debug(TAG, "autoRebootConfig is null");
                        return;
                    }

                    long pluginDelayTime = 0;
                    try {
                        // Minutes to milliseconds, e.g. 2.5 minutes gives 2.5 × 60 × 1000 = 150000
                        // ms; any exception leaves the value at 0.
                        pluginDelayTime = (long) (autoRebootConfig.getPluginDelayTimeInMins() * 60.0F * 1000.0F);
                    } catch (Exception e) {
                        Logger.error(TAG, "run with exception: ", e);
                    }
                    Logger.debug(TAG, "pluginDelayTime： " + pluginDelayTime);
                    //未配置时默认延迟5分钟执行
                    if (pluginDelayTime == 0) {
                        // Zero, whether configured or from a failed read, becomes 300000 ms.
                        pluginDelayTime = 1000 * 60 * 5;
                    }

                    RxUtils.runAfterMain(new Runnable() {
                        @Override
                        public void run() {
                            // Example: plug in (generation 1), unplug during the delay (generation
                            // 2); the generation-1 task sees the mismatch and returns.
                            if (generation != mPlugGeneration.get()) {
                                return;
                            }
                            runTask(autoRebootConfig);
                        }
                    }, pluginDelayTime);
                }
            });
        }

    }

    /**
     * Uses the hour of day from the default Calendar, 0 to 23, and logs each configured interval
     * when none matches.
     */
    public void runTask(AutoRebootConfig autoRebootConfig) {
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        List<TimeInterval> timeIntervalList = autoRebootConfig.getTimeIntervalList();

        boolean isInTimeArea = checkInTimeArea(curHour, timeIntervalList);

        if (!isInTimeArea) {
            for (int i = 0; i < timeIntervalList.size(); i++) {
                TimeInterval timeInterval = timeIntervalList.get(i);
                Logger.error(TAG, "curHour " + curHour + " is not in config area: ["
                        + timeInterval.getStartHour() + "," + timeInterval.getEndHour() + ')');
            }
            return;
        }

        //开机时间达到配置的小时数则重启
        checkToReboot(autoRebootConfig);
    }

    /**
     * Both ends are inclusive, so start 2 and end 4 match hours 2, 3 and 4; an empty list matches
     * nothing.
     */
    boolean checkInTimeArea(int curHour, List<TimeInterval> timeIntervalList) {
        for (int i = 0; i < timeIntervalList.size(); i++) {
            TimeInterval timeInterval = timeIntervalList.get(i);
            //当前时间达到配置开始时间和结束时间范围之内
            if (curHour >= timeInterval.getStartHour() && curHour <= timeInterval.getEndHour()) {
                return true;
            }
        }
        return false;
    }

    void checkToReboot(AutoRebootConfig autoRebootConfig) {
        // Re-checked because the charger may have been removed or a migration started during the
        // delay.
        if (!mIsPluggedIn) {
            Logger.error(TAG, "not plugin when to reboot, ignore..");
            return;
        }
        boolean isMigrating = MigrateManager.isMigrating(context);
        if (isMigrating) {
            Logger.error(TAG, "is migrating, ignore..");
            return;
        }

        //获取初始化框架时间
        long currentOnTime = SystemClock.elapsedRealtime() - firstWindowFocusTimeInMillis;
        // Hours to milliseconds, e.g. 24 hours gives 86400000 ms, compared with uptime measured
        // since the window-focus baseline.
        long configOnTime = (long) (autoRebootConfig.getBootTimeInHours() * 60 * 60 * 1000);
        Logger.error(TAG, "currentBootTimeInMillis is:" + currentOnTime + ", "
                + "configBootTimeInMillis is " + configOnTime);
        if (currentOnTime >= configOnTime) {
            reboot(autoRebootConfig);
        } else {
            Logger.error(TAG, "BootTimeInMillis not matched, ignore to reboot");
        }
    }

    /**
     * System reboot takes priority when both flags are set; with neither flag set, only the event
     * is reported.
     */
    private void reboot(AutoRebootConfig autoRebootConfig) {
        // Reported before either reboot path runs.
        recordRebootEvent(autoRebootConfig);
        String msg;
        if (autoRebootConfig.isRebootSystem()) {
            msg = "AutoRebootHelper: reboot system";
            System.out.println(msg);
            rebootSystem();

        } else if (autoRebootConfig.isRebootLauncher()) {
            msg = "AutoRebootHelper: reboot launcher";
            System.out.println(msg);
            rebootLauncher();
        }
    }

    private void recordRebootEvent(AutoRebootConfig autoRebootConfig) {

        // Capacity 2 fits the two flags put below.
        HashMap<String, String> eventMap = new HashMap<>(2);

        eventMap.put("autoRebootLauncher", autoRebootConfig.isRebootLauncher() ? "1" : "0");
        eventMap.put("autoRebootSystem", autoRebootConfig.isRebootSystem() ? "1" : "0");

        BehaviorUtil.reportEvent(context, "auto_reboot", eventMap);

    }

    private void rebootSystem() {
        PowerManagerEx powerManager = PowerManagerEx.getInstance(context.getApplicationContext());
        if (powerManager != null) {
            powerManager.reboot("last boot time over config time, auto reboot when plugin");
        }

    }

    private void rebootLauncher() {
        try {
            // Sets a system property, then ends this process; any exception is only logged.
            SystemProperties.set("log.tag.launcher.sr", "auto reboot launcher");
            android.os.Process.killProcess(android.os.Process.myPid());

        } catch (Exception e) {
            Logger.error(TAG, "reboot launcher error", e);
        }
    }

    /**
     * No-op, like the other battery callbacks.
     */
    @Override
    public void onRawChanged(int status, int plugged, int level, int scale, boolean isPlugged,
            boolean isLow, boolean isFull, boolean isCharging, boolean isQuickCharge) {

    }
}
