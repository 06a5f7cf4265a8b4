/*
 * Turns cumulative battery statistics into per-cycle power records, one per reported package or
 * launcher entry. getAppBatteryInfos refreshes the stats helper and maps each usage entry to a
 * package. It subtracts the snapshot saved on the previous run through mergeSipper, then routes
 * the delta. Non-app drains are recorded directly, the system uid's power is shared across
 * SYSTEM_PACKAGES, and other apps are either recorded as they are or spread over their launcher
 * entries by foreground time from the use-time table. After the loop the stored snapshots are
 * replaced with the current cumulative values, so each delta depends on runs happening one after
 * another. Smaller helpers read the sticky battery broadcast and keep a cached monitor-support
 * flag.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.i3launcher.status.battery.monitor.bean.TargetActivityInfo;
import com.brirevan.i3launcher.status.battery.monitor.bean.UseTimeBean;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryInfo;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatterySipper;
import com.brirevan.ultraframework.batterystats.XTCBatterySipper;
import com.brirevan.ultraframework.batterystats.XTCBatteryStatsHelper;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.functions.Actions;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.Completable;

/**
 * 电池信息计算（结合 DbBatterySipper + UseTime）
 */
public class BatteryInfoUtil {
    private static final String TAG = "BatteryInfoUtil";
    /**
     * Drain-type strings compared with getDrainType(). Only APP, IDLE, CELL, PHONE, SCREEN and
     * CAMERA get a package name in getPackageNameForSipper. Any other type maps to an empty string
     * and is left out of the result list.
     */
    private static final String DRAIN_APP       = "APP";
    private static final String DRAIN_IDLE      = "IDLE";
    private static final String DRAIN_CELL      = "CELL";
    private static final String DRAIN_PHONE     = "PHONE";
    private static final String DRAIN_WIFI      = "WIFI";
    private static final String DRAIN_BLUETOOTH = "BLUETOOTH";
    private static final String DRAIN_FLASHLIGHT= "FLASHLIGHT";
    private static final String DRAIN_SCREEN    = "SCREEN";
    private static final String DRAIN_USER      = "USER";
    private static final String DRAIN_UNACCOUNTED = "UNACCOUNTED";
    private static final String DRAIN_OVERCOUNTED = "OVERCOUNTED";
    private static final String DRAIN_CAMERA    = "CAMERA";
    /**
     * Extra keys read from the sticky battery-changed intent by isDeferCharging and
     * getCompleteChargeTime.
     */
    private static final String IN_DEFER_CHARGING_KEY="in_defer_charging";
    private static final String COMPLETE_CHARGE_TIME_KEY="complete_charge_time";

    /**
     * Cached result of the feature check. It is null until initBatteryMonitorSupport first runs,
     * and volatile because a background thread rewrites it while callers read it.
     */
    public static volatile Boolean batteryMonitorSupported;

    /**
     * Length of the use-time query window in addLocationAndVideoChatInfos.
     */
    private static final long ONE_DAY_MILLIS = 86_400_000L;

    /**
     * Packages that share the system uid's power in addSelfAppBatteryInfos when the launcher is
     * not split. The same list filters which rows count toward the back-time and front-time totals
     * there.
     */
    public static List<String> SYSTEM_PACKAGES = new ArrayList<>();
    static {
        SYSTEM_PACKAGES.add("com.brirevan.setting");
        SYSTEM_PACKAGES.add("com.brirevan.alarmclock");
        SYSTEM_PACKAGES.add("com.baidu.input.xtcime");
        SYSTEM_PACKAGES.add("com.brirevan.dialstore");
        SYSTEM_PACKAGES.add("com.brirevan.personalitydress");
        SYSTEM_PACKAGES.add("com.brirevan.appupdate");
        SYSTEM_PACKAGES.add("com.brirevan.message");
        SYSTEM_PACKAGES.add("com.brirevan.virtualself");
        SYSTEM_PACKAGES.add("com.brirevan.bleaddfriend");
        SYSTEM_PACKAGES.add("com.brirevan.sportpk");
        SYSTEM_PACKAGES.add("com.brirevan.theme");
        SYSTEM_PACKAGES.add("com.brirevan.migration");
        SYSTEM_PACKAGES.add("com.brirevan.videochat");
        SYSTEM_PACKAGES.add("com.brirevan.datacenter");
        SYSTEM_PACKAGES.add("com.brirevan.xws");
    }

    /**
     * 根据耗电类型得到统计用的包名（APP 类型按 uid 查找）
     */
    private static String getPackageNameForSipper(XTCBatterySipper sipper, Context context,
            HashMap<String, Integer> uidMap) {
        // Non-app drain types get fixed pseudo package names so they can be reported like apps. An
        // empty result means the entry gets no record.
        int uid = sipper.getUid();
        switch (sipper.getDrainType()) {
            case DRAIN_APP:
                return getPackageNameForUid(context, uid, uidMap);
            case DRAIN_IDLE:
                return "com.brirevan.uid.idle";
            case DRAIN_CELL:
                return "android.uid.cell";
            case DRAIN_PHONE:
                return "android.uid.phone";
            case DRAIN_SCREEN:
                return "com.brirevan.uid.screen";
            case DRAIN_CAMERA:
                return "com.brirevan.uid.camera";
            default:
                return "";
        }
    }

    /**
     * Resolves a uid in this order: uid 1000 and 0 map to fixed names, then uidMap is searched for
     * an entry whose value equals the uid, then installed packages are scanned while skipping
     * platform and chipset prefixes. An empty string means no match. If the map holds the uid
     * under several names, the one returned follows HashMap iteration order.
     */
    private static String getPackageNameForUid(Context context, int uid, HashMap<String, Integer> uidMap) {
        if (uid == 1000) {
            return "android.uid.system";
        }
        if (uid == 0) {
            return "root";
        }
        for (Map.Entry<String, Integer> entry : uidMap.entrySet()) {
            if (entry.getValue() == uid) {
                return entry.getKey();
            }
        }
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(8192);
        // Only uids above 10000 are matched against installed packages, so a lower uid that is
        // missing from uidMap ends with the empty result.
        if (uid > 10000) {
            for (PackageInfo packageInfo : installedPackages) {
                String packageName = packageInfo.applicationInfo.packageName;
                if (!packageName.startsWith("com.android") && !packageName.startsWith("com.qualcomm")
                        && !packageName.equals("android") && !packageName.startsWith("com.qti")
                        && !packageName.startsWith("org.codeaurora") && !packageName.startsWith("android.ext")
                        && packageInfo.applicationInfo.uid == uid) {
                    return packageInfo.applicationInfo.packageName;
                }
            }
        }
        return "";
    }

    // =====================================================================
    // 主入口：整理并保存电池信息
    // =====================================================================
    public static List<DbBatteryInfo> getAppBatteryInfos(XTCBatteryStatsHelper statsHelper, Context context) {
        // The previous run's snapshots must still be stored when this runs, since each entry's
        // delta is taken against them and they are overwritten only after the loop. The returned
        // list covers this cycle only and is not saved here.
        BatteryDbService dbService = BatteryDbServiceImpl.getInstance(context);
        List<DbBatteryInfo> batteryInfoList = new ArrayList<>();
        // 1. 刷新数据
        statsHelper.refreshStats();
        // refreshStats must run first so the usage list and uid map reflect current cumulative
        // counters.
        List<XTCBatterySipper> sippers = statsHelper.getUsageList();
        List<DbBatterySipper> dbSippers = new ArrayList<>();
        HashMap<String, Integer> uidMap = statsHelper.getUidMapList();
        // Split mode decides the per-app path below: split records each package directly, while
        // combined spreads power over launcher entries using use-time data.
        boolean splitLauncher = XTCBatteryStatsHelper.isSupportSplit();

        Logger.debug(TAG, "getAppBatteryInfos: isSupportSplit=" + splitLauncher);

        // Collects the power of root-uid entries. It is never added to the list itself; after the
        // loop it is folded into the idle record.
        DbBatteryInfo lancherBatteryInfo = new DbBatteryInfo();
        lancherBatteryInfo.setPkgName("root");
        lancherBatteryInfo.setPowerMah(0);
        lancherBatteryInfo.setTime(System.currentTimeMillis());
        lancherBatteryInfo.setFgTime(0);
        lancherBatteryInfo.setBgTime(0);
        // Foreground plus background time of the launcher package, set only in split mode. After
        // the loop it becomes the datacenter record's foreground time, and it stays 0 otherwise.
        long lancherTime=0l;
        // 2. 遍历所有 sipper，区分系统 / APP
        for (int i = 0; i < sippers.size(); i++) {
            XTCBatterySipper sipper = sippers.get(i);
            String pkg = getPackageNameForSipper(sipper, context, uidMap);
            if (pkg == null) {
                continue;
            }

            // 取前台/后台时间
            long fgTime = statsHelper.getProcessTimeMs(1, sipper, 0);
            long bgTime = statsHelper.getProcessTimeMs(2, sipper, 0);

            // 当前累计值，本轮结束后保存为快照
            DbBatterySipper dbSipper = toDbSipper(sipper, fgTime, bgTime, pkg);
            // Every entry is kept as the next snapshot, including those with an empty package, so
            // unmapped drain types still get correct deltas next cycle.
            dbSippers.add(dbSipper);

            Logger.debug(TAG, "getAppBatteryInfos pkg=" + pkg +
                    ", sipper: " + dbSipper);

            // Snapshots are keyed by uid and drain type, and only the first row returned is used.
            // With no row, mergeSipper treats the full cumulative value as the delta.
            List<DbBatterySipper> listFromDb = dbService.queryBatterySippers(
                    sipper.getUid(), sipper.getDrainType());

            DbBatterySipper lastSipper = null;
            if (listFromDb != null && !listFromDb.isEmpty()) {
                lastSipper = listFromDb.get(0);
            }

            // 与上次快照取差值
            DbBatterySipper deltaSipper = mergeSipper(sipper, lastSipper, fgTime, bgTime, pkg);

            // An empty package name, from an unmapped drain type or an unresolved uid, produces no
            // record.
            if (!TextUtils.isEmpty(pkg)) {
                // Non-app drains record their usage time as foreground time and no background
                // time.
                if (!DRAIN_APP.equals(deltaSipper.getDrainType())) {
                    DbBatteryInfo batteryInfo = new DbBatteryInfo();
                    batteryInfo.setPkgName(pkg);
                    batteryInfo.setPowerMah( deltaSipper.getTotalPowerMah());
                    batteryInfo.setTime(System.currentTimeMillis());
                    batteryInfo.setFgTime(deltaSipper.getUsageTimeMs());
                    batteryInfo.setBgTime(0);
                    batteryInfoList.add(batteryInfo);
                } else if ("android.uid.system".equals(pkg)) {
                    // In split mode the system uid's power is not reported at all. In combined
                    // mode only positive power is shared out.
                    if (!splitLauncher && deltaSipper.getTotalPowerMah() > 0) {
                        // 合壳：system_uid 保留并参与处理
                        dealSystemUidBatteryInfo(
                                context, deltaSipper, batteryInfoList);
                    }
                } else if ("root".equals(pkg)) {
                    // Root power is summed across entries. For example, two root rows of 1.5 and
                    // 0.5 mAh add 2.0 mAh to the idle record.
                    lancherBatteryInfo.setPowerMah(lancherBatteryInfo.getPowerMah() + deltaSipper.getTotalPowerMah());
                } else {
                    if (splitLauncher) {
                        // 分壳：按包名直接记录
                        DbBatteryInfo info = new DbBatteryInfo();
                        info.setPkgName(pkg);
                        info.setTargetActivity(null);
                        info.setTime(System.currentTimeMillis());
                        info.setPowerMah(deltaSipper.getTotalPowerMah());

                        info.setFgTime(deltaSipper.getFgTimeMs());

                        // The launcher's own record also sets lancherTime. If several entries
                        // resolve to the launcher, the last one wins.
                        if(pkg.equals("com.brirevan.i3launcher")){
                            // From Android 11 the process background time is used. Below that, CPU
                            // time is written as background time. Either pair is summed into
                            // lancherTime.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){  //android 11
                                info.setBgTime(deltaSipper.getBgTimeMs());
                                lancherTime = deltaSipper.getFgTimeMs() + deltaSipper.getBgTimeMs();
                            }else {
                                info.setBgTime(deltaSipper.getCpuTimeMs());
                                lancherTime =  deltaSipper.getCpuTimeMs() + deltaSipper.getFgTimeMs();
                            }
                        }else{
                         info.setBgTime(deltaSipper.getBgTimeMs());
                        }


                        batteryInfoList.add(info);
                    } else {
                        // 合壳：按 use_time 分摊到各入口
                        dealThirdUidBatteryInfo(context, deltaSipper, batteryInfoList, pkg);
                    }
                }
            }

        }

        // Snapshots are replaced only after every query above has read the old ones. Saving
        // earlier would make the remaining deltas come out as zero.
        dbService.clearBatterySippers();
        dbService.saveBatterySippers(dbSippers);

        // This post-pass needs every record in place, because the datacenter and idle rows may
        // come before or after the launcher and root entries in the loop.
        for (DbBatteryInfo info: batteryInfoList) {
            if (info.getPkgName().equals("com.brirevan.datacenter") && lancherTime != 0 ){
                    info.setFgTime(lancherTime);
            }
            // The idle record takes on the root power. If there is no idle record, that power is
            // not reported.
            if("com.brirevan.uid.idle".equals(info.getPkgName())) {
                info.setPowerMah(lancherBatteryInfo.getPowerMah() + info.getPowerMah());
            }
        }

        return batteryInfoList;
    }

    // =====================================================================
    // 系统 / 第三方统计分流
    // 处理 android.uid.system 内的系统应用
    // =====================================================================
    private static void dealSystemUidBatteryInfo(Context context,
            DbBatterySipper dbSipper, List<DbBatteryInfo> batteryInfoList) {
        dealSystemAppBatteryInfo(context, dbSipper, batteryInfoList);
    }

    /**
     * Shares a system-uid delta across SYSTEM_PACKAGES by way of addSelfAppBatteryInfos.
     */
    private static void dealSystemAppBatteryInfo(Context context,
            DbBatterySipper dbSipper, List<DbBatteryInfo> batteryInfoList) {
        addSelfAppBatteryInfos(context, batteryInfoList,
                SYSTEM_PACKAGES, dbSipper);
    }

    /**
     * 进程启动以来与距上次统计以来的时长取小者，最多 20 分钟（毫秒）。
     * return 0 表示无法计算
     */
    private static long getRecentUsageMs(Context context, long processStartMs) {
        // processStartMs is on the elapsedRealtime clock, while last_battery_monitor is wall-clock
        // time, so each is compared with its own clock. Example: a process started 30 minutes ago
        // with the last monitor 15 minutes ago gives 900000 ms. A start 2 hours ago with no
        // monitor for 3 hours is capped at 1200000 ms.
        if (processStartMs <= 0) {
            return 0;
        }
        long elapsedSinceStart = SystemClock.elapsedRealtime() - processStartMs;
        if (elapsedSinceStart <= 0) {
            return 0;
        }
        long lastBatteryMonitor = SharedManager.getInstance(context)
                .getLong("last_battery_monitor", 0L);
        if (lastBatteryMonitor <= 0) {
            return 0;
        }
        long sinceLastMonitor = System.currentTimeMillis() - lastBatteryMonitor;
        if (sinceLastMonitor <= 0) {
            return 0;
        }
        return Math.min(Math.min(elapsedSinceStart, sinceLastMonitor), 20 * 60 * 1000L);
    }

    /**
     * 单独计入指定系统包名，并参考 use_time
     */
    private static void addSelfAppBatteryInfos(Context context, List<DbBatteryInfo> batteryInfoList,
        List<String> packageNames, DbBatterySipper dbSipper) {
        // Use-time rows cover the span since last_battery_monitor. The list is extended only in
        // memory, so datacenter and xws get a background-only row when the table has none for
        // them.
        List<UseTimeBean> useTimeBeanList = getUseTimeBeans(context);

        if (useTimeBeanList != null) {
            // Both flags start true and are cleared when a row for that package exists, so a
            // synthetic row is added only when one is missing.
            boolean isDCUseTime=true;
            boolean isXWSUseTime=true;
            for (int i = 0; i < useTimeBeanList.size(); i++) {
                UseTimeBean useTimeBean = useTimeBeanList.get(i);
                if (useTimeBean == null) {
                    continue;
                } else if ("com.brirevan.datacenter".equals(useTimeBean.getPkgName())) {
                    isDCUseTime = false;
                } else if ("com.brirevan.xws".equals(useTimeBean.getPkgName())) {
                    isXWSUseTime =false;
                }

            }
            // use_time 没有 datacenter 记录时，按进程运行时长补写到内存列表
            if (isDCUseTime) {
                // Background time is the recent process lifetime. When getRecentUsageMs returns 0
                // the row is still added, and the front-plus-back check below then skips it.
                long dataCenterUsageTimeMs = getRecentUsageMs(context, ProcessStartTracker.dataCenterStartTime);
                Logger.debug(TAG, "dataCenterUsageTimeMs = " + dataCenterUsageTimeMs);
                if (dataCenterUsageTimeMs >= 0) {
                    UseTimeBean dataCenterUseTime = new UseTimeBean();
                    dataCenterUseTime.setBackTime(dataCenterUsageTimeMs);
                    dataCenterUseTime.setFrontTime(0);
                    dataCenterUseTime.setPkgName("com.brirevan.datacenter");
                    dataCenterUseTime.setAppName("com.brirevan.datacenter");
                    useTimeBeanList.add(dataCenterUseTime);
                }
            }

            // use_time 没有 xws 记录时，按进程运行时长补写到内存列表
            if (isXWSUseTime) {
                long xtcServiceUsageTimeMs = getRecentUsageMs(context, ProcessStartTracker.xwsStartTime);
                Logger.debug(TAG, "xtcServiceUsageTimeMs = " + xtcServiceUsageTimeMs);
                if (xtcServiceUsageTimeMs >= 0) {
                    UseTimeBean xtcServiceUseTime = new UseTimeBean();
                    xtcServiceUseTime.setBackTime(xtcServiceUsageTimeMs);
                    xtcServiceUseTime.setFrontTime(0);
                    xtcServiceUseTime.setPkgName("com.brirevan.xws");
                    xtcServiceUseTime.setAppName("com.brirevan.xws");
                    useTimeBeanList.add(xtcServiceUseTime);
                }
            }
        }

        // lRate is the share of wifi, GPS and sensor power in the total. lRate2 clamps it to
        // 0..0.3 and subtracts 0.1, so it ranges from -0.1 to 0.2. Example: 2 mAh of those out of
        // 10 mAh gives lRate 0.2 and lRate2 0.1.
        double lRate=0;
        double lRate2 = 0;
        if(dbSipper.getTotalPowerMah()!=0) {
            lRate = (dbSipper.getWifiPowerMah() + dbSipper.getGpsPowerMah() + dbSipper.getSensorPowerMah()) / dbSipper.getTotalPowerMah();
            lRate2 = Math.min(0.3, Math.max(0, lRate)) - 0.1;
        }

        Logger.debug(TAG, "lRate:" + lRate+";lRate2 = "+lRate2);

        // The front total counts the listed packages plus the launcher; the back total counts only
        // the listed packages. rate is the square root of the front fraction: it is the part of
        // the power split by front time, and the rest is split by back time. Example: front 600 s
        // and back 1800 s give l = 0.25 and rate = 0.5.
        long totalFrontTime = sumFrontTime(useTimeBeanList, packageNames);
        long totalBackTime = sumBackTime(useTimeBeanList, packageNames);
        double l = totalFrontTime / ((double) (totalFrontTime + totalBackTime));

        double rate = Math.pow(l, 0.5);
        Logger.debug(TAG, "frontTotalTime:" + totalFrontTime + ";backTotalTime:" + totalBackTime + ";l:" + l + ";rate:" + rate);
        for (int j = 0; j < packageNames.size(); j++) {
            // Each launcher entry of each package is matched to a use-time row. Videochat,
            // datacenter and xws are matched by package alone; the others by package and target
            // activity.
            List<TargetActivityInfo> targetActivityList = TargetActivityUtil.getTargetActivities(context, packageNames.get(j));
            for (int i = 0; i < targetActivityList.size(); i++) {
                TargetActivityInfo targetActivityInfo = targetActivityList.get(i);
                UseTimeBean selfUseTime;
                if (TextUtils.equals(targetActivityInfo.getPkgName(), "com.brirevan.videochat")) {
                    selfUseTime=findSelfUseTimeBean(useTimeBeanList, "com.brirevan.videochat");
                } else if (TextUtils.equals(targetActivityInfo.getPkgName(), "com.brirevan.datacenter")) {
                    selfUseTime=findSelfUseTimeBean(useTimeBeanList, "com.brirevan.datacenter");
                } else if (TextUtils.equals(targetActivityInfo.getPkgName(), "com.brirevan.xws")) {
                    selfUseTime=findSelfUseTimeBean(useTimeBeanList, "com.brirevan.xws");
                } else {
                    selfUseTime = findUseTimeBean(useTimeBeanList, targetActivityInfo);
                }
                if (selfUseTime != null && !TextUtils.isEmpty(selfUseTime.getPkgName())) {
                    long frontTimeItem = selfUseTime.getFrontTime();
                    long backTimeItem = selfUseTime.getBackTime();
                    // Rows with no time at all get no record.
                    if (frontTimeItem + backTimeItem <= 0) {
                        continue;
                    }

                    // Continuing the example with 10 mAh: a row with 300 s front gets 10 × 0.5 ×
                    // 300 / 600 = 2.5 mAh, and 900 s back adds 10 × 0.5 × 900 / 1800 = 2.5 mAh. A
                    // zero total contributes nothing.
                    double selfAppFront = totalFrontTime == 0 ? 0l : ((dbSipper.getTotalPowerMah() * rate * frontTimeItem) / totalFrontTime); //按前台时间分摊的耗电
                    double selfAppBack = totalBackTime == 0 ? 0l : ((dbSipper.getTotalPowerMah() * (1-rate) * backTimeItem) / totalBackTime); //按后台时间分摊的耗电
                    
                    // Datacenter and xws back shares are weighted by 1 + lRate2 and 1 − lRate2.
                    // With lRate2 = 0.1, the 2.5 mAh back share above becomes 2.75 for datacenter
                    // and 2.25 for xws.
                    if(TextUtils.equals(targetActivityInfo.getPkgName(), "com.brirevan.datacenter")){
                        selfAppBack = totalBackTime == 0 ? 0l : ((dbSipper.getTotalPowerMah() * (1-rate) * backTimeItem*(1+lRate2)) / totalBackTime); //重新加权后的后台耗电
                    }
                    if(TextUtils.equals(targetActivityInfo.getPkgName(), "com.brirevan.xws")){
                        selfAppBack = totalBackTime == 0 ? 0l : ((dbSipper.getTotalPowerMah() * (1-rate) * backTimeItem*(1-lRate2)) / totalBackTime); //重新加权后的后台耗电
                    }

                    double timeRate = (selfAppFront + selfAppBack);
                    Logger.debug(TAG, "dealSelfAppMultiIcon:useTime " + selfUseTime + ",powerMah:" + timeRate + ",TotalPowerMah=" + dbSipper.getTotalPowerMah());

                    // Only positive power is recorded, and background time is left unset on these
                    // records.
                    if (timeRate > 0) {
                        DbBatteryInfo info = new DbBatteryInfo();
                        info.setPkgName(selfUseTime.getPkgName());
                        info.setTargetActivity(selfUseTime.getTargetActivity());
                        info.setTime(System.currentTimeMillis());
                        info.setPowerMah(timeRate);
                        info.setFgTime(frontTimeItem);

                        Logger.debug(TAG, "dealSelfAppMultiIcon:DbBatteryInfo: " + info);
                        batteryInfoList.add(info);
                    }

                }
            }
        }
    }

    /**
     * Returns the first row for the package, whatever its target activity, and skips rows without
     * a package. Returns null if none match.
     */
    private static UseTimeBean findSelfUseTimeBean(List<UseTimeBean> useTimeBeanList,String pkgName) {
        for (int i = 0; i < useTimeBeanList.size(); i++) {
            UseTimeBean useTimeBean = useTimeBeanList.get(i);
            if(useTimeBean.getPkgName()==null){
                continue;
            }
            if (useTimeBean.getPkgName().equals(pkgName)) {
                return useTimeBean;
            }
        }

        return null;
    }

    /**
     * Matches on both package and target activity exactly. A null targetActivityInfo matches
     * nothing.
     */
    private static UseTimeBean findUseTimeBean(List<UseTimeBean> datas, TargetActivityInfo targetActivityInfo) {
        for (int i = 0; i < datas.size(); i++) {
            UseTimeBean useTimeBean = datas.get(i);
            if (targetActivityInfo != null && useTimeBean.getPkgName().equals(targetActivityInfo.getPkgName())
                && useTimeBean.getTargetActivity().equals(targetActivityInfo.getTargetActivity())) {
                return useTimeBean;
            }
        }

        return null;
    }

    /**
     * 计算后台 CPU 时间：CPU 与 wakelock 时间取大者，减去前台 CPU 时间
     */
    private static long getBackgroundCpuTimeMs(DbBatterySipper dbSipper) {
        // Takes the larger of CPU and wakelock time, minus foreground CPU time. Example: CPU 5000
        // ms, wakelock 8000 ms and foreground CPU 2000 ms give 6000 ms. A null entry gives 0.
        if(dbSipper == null){
            return 0;
        }
        if (dbSipper.getCpuTimeMs() > dbSipper.getWakeLockTimeMs()) {
            return  dbSipper.getCpuTimeMs()-dbSipper.getCpuFgTimeMs();
        } else
            return dbSipper.getWakeLockTimeMs()-dbSipper.getCpuFgTimeMs();

    }

    /**
     * 查询 UseTime 表
     */
    private static List<UseTimeBean> getUseTimeBeans(Context context) {
        BatteryDbService batteryDbService = BatteryDbServiceImpl.getInstance(context);
        // The query runs from the stored last_battery_monitor time (0 when unset) up to now.
        long oldTime = SharedManager.getInstance(context).getLong("last_battery_monitor", 0);
        long time = System.currentTimeMillis();
        return batteryDbService.queryUseTimes(context, oldTime, time);
    }

    /**
     * 统计前台总时间（可带系统包名）
     */
    private static long sumFrontTime(List<UseTimeBean> datas, List<String> systemPackages) {
        // Skips null rows and rows without a package. Launcher rows count even though the launcher
        // is not in the given list.
        long time = 0;
        if (datas == null || datas.isEmpty()) {
            return time;
        }

        for (UseTimeBean item : datas) {
            String pkgName;
            if (item == null) {
                continue;
            }
            pkgName = item.getPkgName();
            if (pkgName != null && ( systemPackages.contains(pkgName) || Objects.equals(pkgName, "com.brirevan.i3launcher"))) {
                    time += item.getFrontTime();
            }
        }
        return time;
    }

    /**
     * 统计后台总时间（仅指定包）
     */
    private static long sumBackTime(List<UseTimeBean> datas, List<String> packageNames) {
        // Unlike sumFrontTime, launcher rows are not counted here.
        long time = 0;
        if (datas == null || datas.isEmpty()) {
            return time;
        }

        for (UseTimeBean item : datas) {
            String pkgName;
            if (item == null) {
                continue;
            }
            pkgName = item.getPkgName();
            if (pkgName != null && packageNames.contains(pkgName)) {
                time += item.getBackTime();
            }
        }
        return time;
    }

    /**
     * location 和 videochat 需要总体记录
     */
    private static void addLocationAndVideoChatInfos(Context context, DbBatterySipper dbSipper,
            List<DbBatteryInfo> batteryInfoList) {
        // Builds one location record and one videochat record from the same delta entry. Each is
        // added only when it has a package and non-zero power. Videochat time comes from the
        // use-time row of the last day; location time comes from the LocationUsedTime preference.
        DbBatteryInfo locationBatteryInfo = new DbBatteryInfo();
        DbBatteryInfo videoChatBatteryInfo = new DbBatteryInfo();
        long time = System.currentTimeMillis();
        long oldTime = time - ONE_DAY_MILLIS;
        BatteryDbService batteryDbService = BatteryDbServiceImpl.getInstance(context);
        UseTimeBean useTimeBean = batteryDbService.queryUseTimeInfo(context, oldTime, time);
        long locationUsedTime = SharedManager.getInstance(context).getLong("LocationUsedTime", 0);
        long videoChatUsedTime = useTimeBean.getFrontTime();

        double locationPower = countLocationBattery(dbSipper, locationUsedTime);
        double videoChatPower = countVideoChatBattery(dbSipper, videoChatUsedTime);

        Logger.debug(TAG, "videochat use  time : " + useTimeBean.getFrontTime());

        locationBatteryInfo.setPkgName("com.brirevan.uid.location");
        locationBatteryInfo.setPowerMah(locationPower);
        locationBatteryInfo.setTime(System.currentTimeMillis());
        locationBatteryInfo.setFgTime(0);
        locationBatteryInfo.setBgTime(locationUsedTime);
        videoChatBatteryInfo.setPkgName("com.brirevan.videochat");
        videoChatBatteryInfo.setPowerMah(videoChatPower);
        videoChatBatteryInfo.setTime(System.currentTimeMillis());
        videoChatBatteryInfo.setFgTime(videoChatUsedTime);
        videoChatBatteryInfo.setBgTime(0);

        addIfValid(batteryInfoList,locationBatteryInfo);
        addIfValid(batteryInfoList,videoChatBatteryInfo);

    }

    /**
     * 处理第三方 APP UID
     */
    private static void dealThirdUidBatteryInfo(Context context, DbBatterySipper dbSipper,
        List<DbBatteryInfo> batteryInfoList, String packageName) {
        // An empty package yields no record, only a log line.
        if (TextUtils.isEmpty(packageName)) {
            Logger.info(TAG, "dealThirdUidBatteryInfo: pkg null");
            return;
        }

        addThirdAppBatteryInfos(context, batteryInfoList, packageName, dbSipper);
    }

    /**
     * 单独计入第三方 APP，并参考 use_time
     */
    private static void addThirdAppBatteryInfos(Context context, List<DbBatteryInfo> batteryInfoList,
        String packageName, DbBatterySipper dbSipper) {
        // There are three paths. A package with exactly one launcher entry gives it all the power.
        // The camera package pools its photo and video activities into its main entry. Any other
        // package splits its power by each entry's front time.
        List<TargetActivityInfo> targetActivityList = TargetActivityUtil.getTargetActivities(context,
            packageName);
        List<UseTimeBean> data = getUseTimeBeans(context);
        // Single entry: front time comes from the package's first use-time row, and background
        // time from getBackgroundCpuTimeMs of the whole delta.
        if (targetActivityList.size() == 1) {
            UseTimeBean useTimeBeanWithTargetActivity = findSelfUseTimeBean(data, packageName);
            DbBatteryInfo info = new DbBatteryInfo();
            info.setPkgName(targetActivityList.get(0).getPkgName());
            info.setTargetActivity(targetActivityList.get(0).getTargetActivity());
            info.setTime(System.currentTimeMillis());
            info.setPowerMah(dbSipper.getTotalPowerMah());
            info.setFgTime(
                    useTimeBeanWithTargetActivity == null ? 0 : useTimeBeanWithTargetActivity.getFrontTime());
            info.setBgTime(getBackgroundCpuTimeMs(dbSipper));
            Logger.info(TAG, "dealThirdAppMultiIcon:DbBatteryInfo: " + info);
            batteryInfoList.add(info);
        } else if ("com.brirevan.camera.app".equals(packageName)) {
            List<UseTimeBean> cameraList = new ArrayList<>();
            List<String> targetActivities = new ArrayList<>();
            long cameraFrontTotal = 0;
            long cameraBackTotal = 0;
            long totalFrontTime = 0;
            // Photo and video rows with front time only add to the camera totals and get no record
            // of their own. Other rows with a package are kept even at zero front time.
            for (int i = 0; i < targetActivityList.size(); i++) {
                TargetActivityInfo targetActivityInfo = targetActivityList.get(i);
                UseTimeBean useTime = findUseTimeBean(data, targetActivityInfo);
                if (useTime != null && !TextUtils.isEmpty(useTime.getPkgName()) &&
                    ("com.brirevan.camera.app.module.video.view.CameraRecordVideoActivity"
                        .equals(targetActivityInfo.getTargetActivity()) ||
                        "com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity"
                            .equals(targetActivityInfo.getTargetActivity()))) {
                    long frontTimeItem = useTime.getFrontTime();
                    if (frontTimeItem > 0) {
                        Logger.debug(TAG, "dealCamera MultiIcon:useTime " + useTime);
                        cameraFrontTotal += frontTimeItem;
                        cameraBackTotal += useTime.getBackTime();
                        totalFrontTime += frontTimeItem;
                    }
                } else if (useTime != null && !TextUtils.isEmpty(useTime.getPkgName())) {
                    long frontTimeItem = useTime.getFrontTime();
                    if (frontTimeItem >= 0) {
                        Logger.debug(TAG, "dealThirdAppMultiIcon:useTime " + useTime);
                        cameraList.add(useTime);
                        totalFrontTime += frontTimeItem;
                        targetActivities.add(useTime.getTargetActivity());
                    }
                }
            }

            // If the main CameraActivity has no row of its own but photo or video time exists, a
            // synthetic row for it carries the pooled times.
            if (!targetActivities
                .contains("com.brirevan.camera.app.module.integrate.main.view.CameraActivity")
                && cameraFrontTotal > 0) {
                UseTimeBean useTimeBean = new UseTimeBean();
                useTimeBean.setPkgName("com.brirevan.camera.app");
                useTimeBean.setAppName(context.getString(R.string.camera_app_name)); //相机应用名字
                useTimeBean.setTargetActivity(
                    "com.brirevan.camera.app.module.integrate.main.view.CameraActivity");
                useTimeBean.setFrontTime(cameraFrontTotal);
                useTimeBean.setBackTime(cameraBackTotal);
                cameraList.add(useTimeBean);
            }

            for (int i = 0; i < cameraList.size(); i++) {
                UseTimeBean useTime = cameraList.get(i);
                long frontTimeItem;
                // An existing CameraActivity row gets the pooled photo and video front time added.
                // A synthetic row already holds it.
                if ("com.brirevan.camera.app.module.integrate.main.view.CameraActivity"
                    .equals(useTime.getTargetActivity()) && targetActivities.contains(
                    "com.brirevan.camera.app.module.integrate.main.view.CameraActivity")) {
                    frontTimeItem = cameraFrontTotal + useTime.getFrontTime();
                } else {
                    frontTimeItem = useTime.getFrontTime();
                }
                DbBatteryInfo one = new DbBatteryInfo();
                one.setPkgName(useTime.getPkgName());
                one.setTargetActivity(useTime.getTargetActivity());
                one.setTime(System.currentTimeMillis());
                // Power and background time follow the front share. Example: photo 120 s, video 60
                // s, CameraActivity 20 s and one other entry 100 s give a total of 300 s.
                // CameraActivity gets 200/300 of the power and of the background CPU time, and the
                // other entry gets 100/300.
                one.setPowerMah(totalFrontTime == 0 ? 0 : (frontTimeItem * dbSipper.getTotalPowerMah()) / totalFrontTime);
                one.setFgTime(frontTimeItem);
                long backCpuTimeMs = getBackgroundCpuTimeMs(dbSipper);
                one.setBgTime((long) (getRelateTime(frontTimeItem, totalFrontTime) * backCpuTimeMs));
                Logger.info(TAG, "dealThirdAppMultiIcon:DbBatteryInfo: " + one);
                batteryInfoList.add(one);
            }

        } else {
            List<UseTimeBean> useTimeBeans = new ArrayList<>();
            long totalFrontTime = 0;
            for (int i = 0; i < targetActivityList.size(); i++) {
                TargetActivityInfo targetActivityInfo = targetActivityList.get(i);
                UseTimeBean useTimeBean = findUseTimeBean(data, targetActivityInfo);
                if (useTimeBean != null && !TextUtils.isEmpty(useTimeBean.getPkgName())) {
                    long frontTimeItem = useTimeBean.getFrontTime();
                    // Only rows with positive front time are kept, so totalFrontTime is positive
                    // whenever the loop below runs and the division never divides by zero.
                    if (frontTimeItem > 0) {
                        Logger.debug(TAG, "dealThirdAppMultiIcon:useTime " + useTimeBean);
                        useTimeBeans.add(useTimeBean);
                        totalFrontTime += frontTimeItem;
                    }
                }
            }

            for (int i = 0; i < useTimeBeans.size(); i++) {
                UseTimeBean useTime = useTimeBeans.get(i);
                long frontTimeItem = useTime.getFrontTime();

                DbBatteryInfo one = new DbBatteryInfo();

                one.setPkgName(useTime.getPkgName());
                one.setTargetActivity(useTime.getTargetActivity());
                one.setTime(System.currentTimeMillis());
                // Example: entries with 40 s and 60 s of front time split 5 mAh into 2 and 3 mAh.
                one.setPowerMah((frontTimeItem * dbSipper.getTotalPowerMah()) / totalFrontTime);
                one.setFgTime(frontTimeItem);
                long backCpuTimeMs = getBackgroundCpuTimeMs(dbSipper);
                one.setBgTime((long) (getRelateTime(frontTimeItem, totalFrontTime) * backCpuTimeMs));
                Logger.info(TAG, "dealThirdAppMultiIcon:DbBatteryInfo: " + one);
                batteryInfoList.add(one);
            }
        }
    }

    /**
     * location 耗电：GPS + WIFI 时间占比
     */
    private static double countLocationBattery(DbBatterySipper dbSipper, long locationUsedTime) {
        // Each component's power is scaled by location time over that component's own time, capped
        // at 1. Example: 4 mAh of wifi power with 30 s out of 120 s of wifi time adds 1 mAh.
        if (dbSipper == null) {
            Logger.debug("Lzy_BatteryMonitor", "countLocationBattery xtcBatterySipper 为null");
            return 0;
        }

        double wifiComponentMah = dbSipper.getWifiPowerMah() * getRelateTime(locationUsedTime,
                dbSipper.getWifiRunningTimeMs());
        double gpsComponentMah = dbSipper.getGpsPowerMah() * getRelateTime(locationUsedTime,
                dbSipper.getGpsTimeMs());

        double locationBattery = wifiComponentMah + gpsComponentMah;
        Logger.info("Lzy_BatteryMonitor", "wifiComponentMah:" + wifiComponentMah + ",gpsComponentMah:" + gpsComponentMah
                + ",locationTime:" + locationUsedTime + "当前统计定位所使用的耗电量为：" + locationBattery);
        return locationBattery;
    }

    /**
     * Share of myTime in totalTime: 0 when the total is 0, and 1 when myTime reaches or exceeds
     * it. Example: 30000 of 120000 gives 0.25.
     */
    private static double getRelateTime(long myTime, long totalTime) {
        if (totalTime == 0) {
            return 0;
        } else if (myTime >= totalTime) {
            return 1;
        } else {
            return myTime / ((double) totalTime);
        }
    }

    /**
     * Power per millisecond, or 0 when time is 0.
     */
    private static double calculateTime(double power, long time) {
        if (time == 0) {
            return 0;
        } else {
            return power / time;
        }
    }

    /**
     * videochat 耗电：CPU/WiFi/Audio/Camera/Video 时间占比求和
     */
    private static double countVideoChatBattery(DbBatterySipper xtcBatterySipper,
            long videoChatTime) {
        // Sums CPU, wifi, audio, camera and video power, each scaled by videochat time over that
        // component's time through getRelateTime, so no component adds more than its own power.
        if (xtcBatterySipper == null) {
            Logger.debug("Lzy_BatteryMonitor", "countVideoChatBattery xtcBatterySipper 为null");
            return 0;
        }
        double cpuComponentMah = xtcBatterySipper.getCpuPowerMah() * getRelateTime(videoChatTime,
                xtcBatterySipper.getCpuTimeMs());

        double wifiComponentMah = xtcBatterySipper.getWifiPowerMah() * getRelateTime(
                videoChatTime, xtcBatterySipper.getWifiRunningTimeMs());
        double audioComponentMah = xtcBatterySipper.getAudioPowerMah() * getRelateTime(
                videoChatTime, xtcBatterySipper.getAudioTimeMs());
        double cameraComponentMah = xtcBatterySipper.getCameraPowerMah() * getRelateTime(
                videoChatTime, xtcBatterySipper.getCameraTimeMs());
        double videoComponentMah = xtcBatterySipper.getVideoPowerMah() * getRelateTime(videoChatTime,
                xtcBatterySipper.getVideoTimeMs());
        double VideochatBattery =
                cpuComponentMah + wifiComponentMah + cameraComponentMah + videoComponentMah
                        + audioComponentMah;
        Logger.info("Lzy_BatteryMonitor", "cpu:" + cpuComponentMah + " ,wifiComponentMah = "
                + wifiComponentMah + " ,audioComponentMah = " + audioComponentMah
                + " ,cameraComponentMah = " + cameraComponentMah + " ,videoComponentMah = "
                + videoComponentMah + " ,videoTime = " + videoChatTime + "当前统计视频通话所使用的耗电量为："
                + VideochatBattery);
        return VideochatBattery;
    }

    /**
     * Skips records without a package or with zero power, and ignores a null list or record.
     */
    private static void addIfValid( List<DbBatteryInfo> batteryInfos, DbBatteryInfo batteryInfo){
        if (batteryInfos == null || batteryInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(batteryInfo.getPkgName()) && 0 != batteryInfo.getPowerMah()) {
            batteryInfos.add(batteryInfo);
        }
    }

    // 初始化降耗监控可见性，并在后台线程刷新
    public static boolean isSupportBatteryMonitor(Context context) {
        // The first call computes the flag synchronously so the return below never unboxes null.
        // Every call then recomputes it on a background scheduler, so a changed switch shows up on
        // a later call. Errors are only logged.
        if (batteryMonitorSupported == null){
            initBatteryMonitorSupport(context);
        }

        final Context context2 = context;
        Completable.fromAction(new Action0() {
            @Override
            public void call() {
                BatteryInfoUtil.initBatteryMonitorSupport(context2);
            }
        }).subscribeOn(RxSchedulers.background()).observeOn(MainThreadScheduler.mainThread()).subscribe(Actions.empty(), new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable th){
                Logger.error(TAG, "isSupportBatteryMonitor()", th);
            }
        });
        return batteryMonitorSupported;

    }
    private static void initBatteryMonitorSupport(Context context){
        // Both the device feature and switch 83, which defaults to on, must be true.
        boolean isDeviceSupported = FeatureFlags.isFeature83();
        boolean isSwitchEnabled = FeatureSwitch2.isEnabled(context, 83, true);
        batteryMonitorSupported = isDeviceSupported && isSwitchEnabled;
    }

    // -------------------- DbBatterySipper 转换 --------------------
    /**
     * 对累计字段取差值（当前累计值 - 上次快照），得到本周期增量。
     * 当前累计值小于快照时，保留当前原始值。
     */
    public static DbBatterySipper mergeSipper(XTCBatterySipper sipper, DbBatterySipper dbSipper,
                                             long fgTime, long bgTime, String pkg) {
        // Without a snapshot, the full cumulative values are the delta. Each field is current
        // minus snapshot, for example 50 − 30 = 20 mAh. When the current value is below the
        // snapshot, for example 10 after 30, the current 10 is kept. Foreground and background
        // times come from the caller, not from the sipper.
        if (dbSipper == null) {
            return toDbSipper(sipper, fgTime, bgTime, pkg);
        }
        DbBatterySipper res = new DbBatterySipper();
        res.setUid(sipper.getUid());
        res.setPackageName(pkg);
        res.setUserId(sipper.getUserId());
        res.setDrainType(sipper.getDrainType());
        res.setFgTimeMs(subtractClampedLong(fgTime, dbSipper.getFgTimeMs()));
        res.setBgTimeMs(subtractClampedLong(bgTime, dbSipper.getBgTimeMs()));
        res.setTotalPowerMah(subtractClamped(sipper.getTotalPowerMah(), dbSipper.getTotalPowerMah()));
        res.setUsageTimeMs(subtractClampedLong(sipper.getUsageTimeMs(), dbSipper.getUsageTimeMs()));
        res.setUsagePowerMah(subtractClamped(sipper.getUsagePowerMah(), dbSipper.getUsagePowerMah()));
        res.setCpuTimeMs(subtractClampedLong(sipper.getCpuTimeMs(), dbSipper.getCpuTimeMs()));
        res.setGpsTimeMs(subtractClampedLong(sipper.getGpsTimeMs(), dbSipper.getGpsTimeMs()));
        res.setWifiRunningTimeMs(subtractClampedLong(sipper.getWifiRunningTimeMs(), dbSipper.getWifiRunningTimeMs()));
        res.setCpuFgTimeMs(subtractClampedLong(sipper.getCpuFgTimeMs(), dbSipper.getCpuFgTimeMs()));
        res.setWakeLockTimeMs(subtractClampedLong(sipper.getWakeLockTimeMs(), dbSipper.getWakeLockTimeMs()));
        res.setCameraTimeMs(subtractClampedLong(sipper.getCameraTimeMs(), dbSipper.getCameraTimeMs()));
        res.setFlashlightTimeMs(subtractClampedLong(sipper.getFlashlightTimeMs(), dbSipper.getFlashlightTimeMs()));
        res.setBluetoothRunningTimeMs(subtractClampedLong(sipper.getBluetoothRunningTimeMs(), dbSipper.getBluetoothRunningTimeMs()));
        res.setAudioTimeMs(subtractClampedLong(sipper.getAudioTimeMs(), dbSipper.getAudioTimeMs()));
        res.setVideoTimeMs(subtractClampedLong(sipper.getVideoTimeMs(), dbSipper.getVideoTimeMs()));
        res.setWifiPowerMah(subtractClamped(sipper.getWifiPowerMah(), dbSipper.getWifiPowerMah()));
        res.setCpuPowerMah(subtractClamped(sipper.getCpuPowerMah(), dbSipper.getCpuPowerMah()));
        res.setWakeLockPowerMah(subtractClamped(sipper.getWakeLockPowerMah(), dbSipper.getWakeLockPowerMah()));
        res.setMobileRadioPowerMah(subtractClamped(sipper.getMobileRadioPowerMah(), dbSipper.getMobileRadioPowerMah()));
        res.setGpsPowerMah(subtractClamped(sipper.getGpsPowerMah(), dbSipper.getGpsPowerMah()));
        res.setSensorPowerMah(subtractClamped(sipper.getSensorPowerMah(), dbSipper.getSensorPowerMah()));
        res.setCameraPowerMah(subtractClamped(sipper.getCameraPowerMah(), dbSipper.getCameraPowerMah()));
        res.setFlashlightPowerMah(subtractClamped(sipper.getFlashlightPowerMah(), dbSipper.getFlashlightPowerMah()));
        res.setBluetoothPowerMah(subtractClamped(sipper.getBluetoothPowerMah(), dbSipper.getBluetoothPowerMah()));
        res.setAudioPowerMah(subtractClamped(sipper.getAudioPowerMah(), dbSipper.getAudioPowerMah()));
        res.setVideoPowerMah(subtractClamped(sipper.getVideoPowerMah(), dbSipper.getVideoPowerMah()));
        return res;
    }

    /**
     * Copies the cumulative values into a storable entry. It serves both as the next snapshot and
     * as the delta when no snapshot exists. Returns null for null input.
     */
    public static DbBatterySipper toDbSipper(XTCBatterySipper xtcSipper, long fgtime, long bgtime, String pkgName) {
        if (xtcSipper == null) {
            return null;
        }
        DbBatterySipper sipper = new DbBatterySipper();
        sipper.setUid(xtcSipper.getUid());
        sipper.setUserId(xtcSipper.getUserId());
        sipper.setPackageName(pkgName);
        sipper.setDrainType(xtcSipper.getDrainType());
        sipper.setTotalPowerMah(xtcSipper.getTotalPowerMah());
        sipper.setFgTimeMs(fgtime);
        sipper.setBgTimeMs(bgtime);
        sipper.setTotalPowerMah(xtcSipper.getTotalPowerMah());
        sipper.setUsageTimeMs(xtcSipper.getUsageTimeMs());
        sipper.setUsagePowerMah(xtcSipper.getUsagePowerMah());
        sipper.setCpuTimeMs(xtcSipper.getCpuTimeMs());
        sipper.setGpsTimeMs(xtcSipper.getGpsTimeMs());
        sipper.setWifiRunningTimeMs(xtcSipper.getWifiRunningTimeMs());
        sipper.setCpuFgTimeMs(xtcSipper.getCpuFgTimeMs());
        sipper.setWakeLockTimeMs(xtcSipper.getWakeLockTimeMs());
        sipper.setCameraTimeMs(xtcSipper.getCameraTimeMs());
        sipper.setFlashlightTimeMs(xtcSipper.getFlashlightTimeMs());
        sipper.setBluetoothRunningTimeMs(xtcSipper.getBluetoothRunningTimeMs());
        sipper.setAudioTimeMs(xtcSipper.getAudioTimeMs());
        sipper.setVideoTimeMs(xtcSipper.getVideoTimeMs());
        sipper.setWifiPowerMah(xtcSipper.getWifiPowerMah());
        sipper.setCpuPowerMah(xtcSipper.getCpuPowerMah());
        sipper.setWakeLockPowerMah(xtcSipper.getWakeLockPowerMah());
        sipper.setMobileRadioPowerMah(xtcSipper.getMobileRadioPowerMah());
        sipper.setGpsPowerMah(xtcSipper.getGpsPowerMah());
        sipper.setSensorPowerMah(xtcSipper.getSensorPowerMah());
        sipper.setCameraPowerMah(xtcSipper.getCameraPowerMah());
        sipper.setFlashlightPowerMah(xtcSipper.getFlashlightPowerMah());
        sipper.setBluetoothPowerMah(xtcSipper.getBluetoothPowerMah());
        sipper.setAudioPowerMah(xtcSipper.getAudioPowerMah());
        sipper.setVideoPowerMah(xtcSipper.getVideoPowerMah());

        return sipper;
    }

    // -------------------- 工具方法 --------------------

    public static int getBatteryLevelPercent(Context context) {
        // A null receiver only reads the sticky battery intent without registering anything.
        // Example: level 45 on scale 50 gives 90, and the result is capped at 100.
        Intent batteryStatus = context.registerReceiver(
                null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return Math.min(100, (int) (level * 100.0f / scale));
    }

    public static boolean isPluggedIn(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Only AC and USB count as plugged in. Any other plug type, or the -1 default when the
        // extra is missing, returns false.
        int pluggedIn = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return pluggedIn == BatteryManager.BATTERY_PLUGGED_AC
                || pluggedIn == BatteryManager.BATTERY_PLUGGED_USB;
    }

    public static boolean isDeferCharging(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        boolean isInDeferCharging;
        // False when the extra is absent.
        isInDeferCharging =  batteryStatus.getBooleanExtra(IN_DEFER_CHARGING_KEY ,false);
        return  isInDeferCharging;
    }
    public static String getCompleteChargeTime(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        String completeChargeTime;
        // Null when the extra is absent.
        completeChargeTime =  batteryStatus.getStringExtra(COMPLETE_CHARGE_TIME_KEY);
        return  completeChargeTime;
    }

    // 当前值不小于快照时取差值，否则保留当前值
    private static double subtractClamped(double current, double last) {
        // Example: 8 after a snapshot of 5 gives 3, and 3 after a snapshot of 5 keeps 3.
        return current >= last ? current - last : current;
    }

    /**
     * Same rule as subtractClamped, applied to millisecond counters.
     */
    private static long subtractClampedLong(long current, long last) {
        return current >= last ? current - last : current;
    }
}
