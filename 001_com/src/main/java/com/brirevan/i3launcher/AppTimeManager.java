/*
 * Tracks per-app usage records in memory and routes each usage event to a handler chosen by an
 * integer type code. updateAppDuration is the entry point. It filters out unwanted packages and
 * processes, builds an AppTimeKey from the package, its alias status and the last class-name
 * segment, creates an AppDuration on first sight when that is allowed, and then passes the record
 * to the handler registered for the type. onBatteryMonitorStart and the one-time
 * startDefaultProcesses step feed process events for two fixed packages through the same entry
 * point. All records live in appDurations, which the singleton shares across calls.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.antiaddiction.time.bean.AppTimeKey;
import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class AppTimeManager {
    private static final String logTag = "[ANTI_ADD]AppTimeManager";
    /**
     * Holds the process-wide instance; getInstance builds it from the application context of the
     * first context passed in.
     */
    private static final AtomicReference<AppTimeManager> instance = new AtomicReference<>();

    /**
     * Packages whose events updateAppDuration drops before any record is made; they are matched by
     * exact name, unlike the com.android prefix rule.
     */
    private static List<String> excludedPackages = new ArrayList<>();

    static {
        excludedPackages.add("com.brirevan.systemagent");
        excludedPackages.add("com.brirevan.selftest");
        excludedPackages.add("com.baidu.input.xtcime");
        excludedPackages.add("com.sogou.ime.wear");
    }

    /**
     * Records keyed by package, alias flag and class segment; a record is created once, handed to
     * handlers on later events, and keeps the process name it was first seen with.
     */
    private final ConcurrentHashMap<AppTimeKey, AppDuration> appDurations;
    private final Context appContext;
    /**
     * Maps event type codes to handlers; a type with no entry makes updateAppDuration return null
     * without touching any record.
     */
    private final Map<Integer, AppDurationHandler> timeHandlers = new HashMap<>();
    /**
     * Set by the first updateAppDuration call, so the default process scan is posted only once,
     * even though that scan calls back into updateAppDuration.
     */
    private boolean defaultProcessesAdded = false;
    /**
     * Wall-clock time of the last accepted battery monitor start; starting at 0 lets the first
     * call through.
     */
    private long lastBatteryMonitorTime = 0;
    public static final String datacenterPackage = "com.brirevan.datacenter";
    public static final String xwsPackage = "com.brirevan.xws";
    /**
     * Process names, not package names, whose events are ignored, so other processes of the same
     * package still count.
     */
    private static List<String> excludedProcesses = new ArrayList<>();

    static {
        excludedProcesses.add("com.brirevan.i3launcher:crash");
        excludedProcesses.add("com.brirevan.i3launcher:push");
        excludedProcesses.add("com.brirevan.i3launcher:wallpaper");
    }

    public static AppTimeManager getInstance(Context context) {
        if (instance.get() == null) {
            instance.compareAndSet(null, new AppTimeManager(context.getApplicationContext()));
        }
        return instance.get();
    }

    public AppTimeManager(Context context) {
        this.appContext = context;
        this.appDurations = new ConcurrentHashMap<>();

        initHandlers(context);
    }

    /**
     * Pairs each accepted type code with its start or end handler; codes other than 1 to 6, 10 and
     * 11 are rejected.
     */
    private void initHandlers(Context context) {
        timeHandlers.put(5, new StartProcessHandler(context));
        timeHandlers.put(6, new EndProcessHandler(context));
        timeHandlers.put(1, new StartFrontHandler(context));
        timeHandlers.put(2, new EndFrontHandler(context));
        timeHandlers.put(3, new StartMusicHandler(context));
        timeHandlers.put(4, new EndMusicHandler(context));
        timeHandlers.put(10, new StartOngoingStateHandler(context));
        timeHandlers.put(11, new EndOngoingStateHandler(context));
    }

    public void onBatteryMonitorStart() {
        long curr = System.currentTimeMillis();
        // Example: a call at time T sets the marker, a second call at T+120000 ms is skipped, and
        // one at T+300000 ms runs again.
        if (curr - lastBatteryMonitorTime < 300000) {
            // 5min内多次启动数据中心和腕表百科，只统计一次启动时间。
            return;
        }

        lastBatteryMonitorTime = curr;

        boolean processRunning;

        // data center
        processRunning = ProcessKiller.isProcessRunning(appContext, datacenterPackage);
        if (processRunning) {
            Logger.debug(logTag, "onStartOnceBatteryMonitor: " + datacenterPackage);
            // For a running process, type 6 is sent before type 5, so the record goes through
            // EndProcessHandler and then StartProcessHandler in that order.
            updateAppDuration(appContext, datacenterPackage, datacenterPackage, "", 6, false);
            updateAppDuration(appContext, datacenterPackage, datacenterPackage, "", 5, false);
        }

        // xws
        processRunning = ProcessKiller.isProcessRunning(appContext, xwsPackage);
        if (processRunning) {
            Logger.debug(logTag, "onStartOnceBatteryMonitor: " + xwsPackage);
            updateAppDuration(appContext, xwsPackage, xwsPackage, "", 6, false);
            updateAppDuration(appContext, xwsPackage, xwsPackage, "", 5, false);
        }
    }

    /**
     * Returns the handler's result, or null when the event is filtered, the type is unknown, the
     * record belongs to another process, or no record exists and one may not be created. A true
     * isFirst skips the app name lookup and allows a record to be created for any accepted type.
     */
    public AppDuration updateAppDuration(Context context,
                                         String packageName, String processName, String className,
                                         int type,
                                         boolean isFirst) {

        Logger.info(logTag, String.format(Locale.ROOT, "updateAppDuration:%s-%s-%s-%s-%s", packageName, processName, className, type, isFirst));

        // The flag is set before posting, so the re-entrant call made from addDatacenterProcess
        // does not post the scan again.
        if (!defaultProcessesAdded) {
            defaultProcessesAdded = true;
            RxUtils.runOnMain(() -> startDefaultProcesses(context));
        }

        // 只处理需要的类型
        if (!timeHandlers.containsKey(type)) {
            return null;
        }
        // 防止空指针
        if (packageName == null) {
            return null;
        }
        //过滤调以下包
        /*com.android.commands
		com.android.dumbvoicerecord
		com.android.launcher
		com.android.packageinstaller
		com.android.server.telecom
		com.android.systemui*/
        if (packageName.startsWith("com.android")) {
            return null;
        }
        //过滤隐藏包名
        if (excludedPackages.contains(packageName)) {
            return null;
        }
        //过滤指定进程
        if (excludedProcesses.contains(processName)) {
            return null;
        }
        // Only the fusion flag and the last class-name segment go into the key, so two classes
        // whose names end in the same segment share one record.
        boolean isFusion = AppFusionManager2.getInstance(context).hasPackageAlias(packageName, className);
        String classNameToUse = AppTimeUtils.getLastSegment(className);
        AppTimeKey key = new AppTimeKey(packageName, isFusion, classNameToUse);

        AppDuration desc = appDurations.get(key);
        // A record already owned by another process name is left alone, and the event is dropped
        // rather than merged.
        if (desc != null && !desc.getProcessName().equals(processName)) {
            Logger.info(logTag, "processName not equals : " + desc.getProcessName() + " ; " + processName);
            return null;
        }
        String appName = null;
        // 获取到启动器应用名时为true，用于后面appDuration创建时的判断
        boolean pureAppName = false;
        // When isFirst is true no app name is looked up, so a new record gets a null app name.
        if (!isFirst) {
            appName = AppTimeUtils.getLauncherAppName(context, packageName, classNameToUse);
            if (appName == null) {
                appName = AppTimeUtils.getAppLabel(context, packageName);
                // Without a launcher name, the record is stored and looked up under an empty class
                // name.
                classNameToUse = "";
                // This re-read replaces the record found under the class segment, so only a record
                // stored under the empty class name counts from here on.
                desc = appDurations.get(new AppTimeKey(packageName, isFusion, classNameToUse));
                if (desc != null && !desc.getProcessName().equals(processName)) {
                    return null;
                }
            } else {
                if (appName.equals("")) {
                    // An empty launcher name still counts as found; it becomes the app label with
                    // a total_ prefix, for example a label Clock gives total_Clock.
                    appName = "total_" + AppTimeUtils.getAppLabel(context, packageName);
                }
                pureAppName = true;
            }
        }
        // 没有原有记录，且不是进程启动或前台类型时，进行拦截
        if (desc == null && !isFirst && !pureAppName && type != 5
                && type != 1) {
            // Reached only when no record exists, isFirst is false, no launcher name was found and
            // the type is neither 5 nor 1, for example a type 6 event for a package seen for the
            // first time.
            Logger.debug(logTag, "the single application not start process ");
            return null;
        }
        if (desc == null) {
            desc = new AppDuration();
            // The key is rebuilt because classNameToUse may have been reset to an empty string
            // above, and the record must be stored under the key it was looked up with.
            key = new AppTimeKey(packageName, isFusion, classNameToUse);
            desc.setPackageName(packageName);
            desc.setClassName(classNameToUse);
            desc.setProcessName(processName);
            desc.setStatus(2);
            desc.setAppName(appName);
            // The start time uses elapsedRealtime, which keeps counting through deep sleep and
            // ignores wall-clock changes, unlike the wall clock used for the battery monitor gap.
            desc.setStartProcess(SystemClock.elapsedRealtime());
            if (datacenterPackage.equals(packageName)) {
                // The start times of the two fixed packages are also published to static fields on
                // ProcessStartTracker when their records are first created.
                ProcessStartTracker.dataCenterStartTime = desc.getStartProcess();
            }
            if (xwsPackage.equals(packageName)) {
                ProcessStartTracker.xwsStartTime = desc.getStartProcess();
            }
            desc.setFusion(isFusion);
            desc.setPackageAlias(isFusion ? AppFusionManager2.getInstance(context).getPackageAliasByComponent(packageName, classNameToUse) : null);
            Logger.info(logTag, "new app " + key + "-" + desc.toShortString());
            appDurations.put(key, desc);
        }

        Logger.info(logTag, desc.toShortString());

        // The type was checked against timeHandlers above, so this lookup finds a handler.
        return timeHandlers.get(type).handle(desc);
    }

    private void startDefaultProcesses(Context context) {
        // only add data center process on start
        addDatacenterProcess(context);
    }

    /**
     * Runs once on the main thread and registers a process start for the data center package only
     * if it is running and has no record yet.
     */
    private void addDatacenterProcess(Context context) {
        boolean processRunning = ProcessKiller.isProcessRunning(appContext, datacenterPackage);
        if (processRunning) {
            boolean isFusionDatacenter = AppFusionManager2.getInstance(context).hasPackageAlias(datacenterPackage, "");
            // The lookup uses an empty class name, which is the same class name passed to
            // updateAppDuration below.
            AppTimeKey keyOfDatacenter = new AppTimeKey(datacenterPackage, isFusionDatacenter, "");
            AppDuration appDatacenter = appDurations.get(keyOfDatacenter);
            // 防止重复累加
            if (appDatacenter == null) {
                Logger.debug(logTag, "addRunningProcess:" + datacenterPackage);
                updateAppDuration(context, datacenterPackage, datacenterPackage, "", 5, false);
            }
        }
    }

    public void release() {
    }
}
