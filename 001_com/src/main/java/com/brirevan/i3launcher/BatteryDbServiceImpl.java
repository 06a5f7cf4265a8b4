/*
 * Stores and reads battery data through three ORMLite DAOs that open the same database file, and
 * reads app usage durations from the app_duration table through the launcher's SQLite helper.
 * Saving trend or info rows first purges rows older than a day, at most once a day per table, with
 * the last purge time kept in shared preferences. Usage queries walk a cursor and filter each row
 * through isTargetApp, which leaves the matched activity in the shared targetActivity field for
 * the caller to copy right after. Sipper rows are read and written under a lock on their DAO. They
 * become paged JSON ranking reports only when their total power has changed since the last build.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.brirevan.i3launcher.status.battery.behavi.ReportBatteryInfo;
import com.brirevan.i3launcher.status.battery.behavi.ReportRankingsBean;
import com.brirevan.i3launcher.status.battery.monitor.bean.TargetActivityInfo;
import com.brirevan.i3launcher.status.battery.monitor.bean.UseTimeBean;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryInfo;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryInfoDAO;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatterySipper;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryTrend;
import com.brirevan.i3launcher.status.battery.monitor.dao.DbBatteryTrendDao;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class BatteryDbServiceImpl implements BatteryDbService {
    private static final String TAG = "DbBatteryServImpl";
    /**
     * Holds the lazily created singleton; getInstance publishes it with compareAndSet.
     */
    private static final AtomicReference<BatteryDbServiceImpl> INSTANCE = new AtomicReference<>();
    /** 目标Activity */
    String targetActivity = null;
    private final DbBatteryInfoDAO batteryInfoDao;
    private final DbBatteryTrendDao batteryTrendDao;
    private final DatabaseDao<DbBatterySipper> batterySipperDao;
    /**
     * 24 * 60 * 60 * 1000 ms; used both as the window for "today" queries and as the minimum gap
     * and age for purges.
     */
    private static final long ONE_DAY_MILLIS = 86400000L;
    /**
     * Ten reports per page, the same value as the literal 10 in buildBatteryRankings.
     */
    private static final int PAGE_SIZE = 10;
    public static final String TABLE_APP_DURATION = "app_duration";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_APP_NAME = "appName";
    public static final String COLUMN_START_TIME = "startTime";
    public static final String COLUMN_FRONT_TOTAL = "frontTotal";
    public static final String COLUMN_PROCESS_TOTAL = "processTotal";
    public static final String COLUMN_EMPTY_TOTAL = "emptyTotal";
    public static final String COLUMN_FRONT_TOTAL_T = "frontTotalT";
    public static final String COLUMN_PROCESS_TOTAL_T = "processTotalT";
    public static final String COLUMN_EMPTY_TOTAL_T = "emptyTotalT";
    /**
     * Preference key under which buildBatteryRankings keeps the total it last reported.
     */
    public static final String KEY_REPORT_TOTAL_POWER_MAH = "reportTotalPowerMah";

    public static BatteryDbServiceImpl getInstance(Context context) {
        // Two threads may each build an instance, but only the one whose compareAndSet succeeds is
        // kept; the other loops and returns the stored one.
        while(true) {
            BatteryDbServiceImpl batteryDbService;
            if ((batteryDbService = INSTANCE.get()) != null) {
                return batteryDbService;
            }

            BatteryDbServiceImpl created = new BatteryDbServiceImpl(context);
            if (INSTANCE.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    private BatteryDbServiceImpl(Context context) {
        // All three DAOs open the same database file name, so trend, info and sipper tables live
        // together.
        this.batteryInfoDao = new DbBatteryInfoDAO(context, DbBatteryInfo.class, "i3launcher.db");
        this.batteryTrendDao = new DbBatteryTrendDao(context, DbBatteryTrend.class, "i3launcher.db");
        this.batterySipperDao = new DatabaseDao<>(context, DbBatterySipper.class, "i3launcher.db");
    }

    @Override
    public boolean saveBatteryTrend(Context context, DbBatteryTrend dbBatteryTrend) {
        if (dbBatteryTrend != null) {
            // The purge check runs on every save but deletes only when a day has passed since the
            // last purge recorded under this table's key.
            this.clearOldRecordsIfNeeded(context, this.batteryTrendDao, "batteryTrend_clearTime");
            return this.batteryTrendDao.insert(dbBatteryTrend);
        } else {
            return false;
        }
    }

    @Override
    public long getBatteryDrainTotal(Context context) {
        // Walks the samples in the order the query returns them and adds only decreases; rises are
        // skipped. Samples 80, 75, 78, 70 give 5 + 8 = 13. A null result or fewer than two samples
        // gives 0.
        List<DbBatteryTrend> batteryTrends = this.queryBatteryTrendsToday();
        long sum = 0L;
        if (batteryTrends != null && batteryTrends.size() > 1) {
            for(int i = 0; i < batteryTrends.size() - 1; ++i) {
                long currentBattery = batteryTrends.get(i).getBattery();
                long nextBattery = batteryTrends.get(i + 1).getBattery();
                if (currentBattery > nextBattery) {
                    sum += currentBattery - nextBattery;
                }
            }
        }

        return sum;
    }

    private void clearOldRecordsIfNeeded(Context context, DatabaseDao dao, String clearTimeKey) {
        long lastClearTime = SharedManager.getInstance(context).getLong(clearTimeKey, 0L);

        long currentTime = System.currentTimeMillis();
        // A stored time of 0 means no purge yet, so the first call purges.
        if (currentTime - lastClearTime >= ONE_DAY_MILLIS) {
            this.deleteRecordsBefore(context, dao, clearTimeKey, currentTime);
        }

    }

    private void deleteRecordsBefore(Context context, DatabaseDao dao, String clearTimeKey, long currentTime) {
        DeleteBuilder deleteBuilder = dao.getDao().deleteBuilder();
        Where where = deleteBuilder.where();

        try {
            where.between("time", 0, currentTime - ONE_DAY_MILLIS);
            // delete() returns the row count, so any completed delete, even of zero rows, records
            // the purge time. On SQLException the time stays old and the next save tries again.
            // The deleted rows are those with time from 0 up to one day before now.
            if (deleteBuilder.delete() >= 0) {
                SharedManager.getInstance(context).saveLong(clearTimeKey, currentTime);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean saveBatteryInfos(Context context, List<DbBatteryInfo> batteryInfos) {
        // A null or empty list returns false and skips the purge.
        if (batteryInfos != null && batteryInfos.size() > 0) {
            this.clearOldRecordsIfNeeded(context, this.batteryInfoDao, "batteryInfo_clearTime");
            return this.batteryInfoDao.insertForBatch(batteryInfos);
        } else {
            return false;
        }
    }

    @Override
    public List<DbBatteryInfo> queryTodayBatteryInfos() {
        List<DbBatteryInfo> result = new ArrayList<>();
        long currentTime = System.currentTimeMillis();

        try {
            QueryBuilder<DbBatteryInfo, Integer> queryBuilder = this.batteryInfoDao.getDao().queryBuilder();
            // The window is the last 24 hours, not the calendar day.
            queryBuilder.where().between("time", currentTime - ONE_DAY_MILLIS, currentTime);
            // The raw select fixes the column order that the indexes 0 to 4 read below.
            queryBuilder.selectRaw(new String[]{"pkgName", "targetActivity", "SUM(powerMah)", "SUM(fgTime)", "SUM(bgTime)"});
            queryBuilder.groupBy("targetActivity");
            queryBuilder.groupBy("pkgName");

            for(String[] resultInfo : this.batteryInfoDao.getDao().queryRaw(queryBuilder.prepareStatementString())) {
                // Result rows with fewer than five columns are skipped.
                if (resultInfo.length >= 5) {
                    String pkgName = resultInfo[0];
                    String targetActivity = resultInfo[1];
                    double sumPowerMash = 0.0D;
                    // An empty or null power sum counts as 0, so that group is dropped at the
                    // check below.
                    if (!TextUtils.isEmpty(resultInfo[2])) {
                        sumPowerMash = Double.parseDouble(resultInfo[2]);
                    }

                    long sumFgTime = Long.parseLong(resultInfo[3]);
                    long sumBgTime = Long.parseLong(resultInfo[4]);
                    // Only groups with positive summed power are returned.
                    if (sumPowerMash > 0.0D) {
                        DbBatteryInfo dbBatteryInfo = new DbBatteryInfo();
                        dbBatteryInfo.setPkgName(pkgName);
                        dbBatteryInfo.setTargetActivity(targetActivity);
                        dbBatteryInfo.setPowerMah(sumPowerMash);
                        dbBatteryInfo.setFgTime(sumFgTime);
                        dbBatteryInfo.setBgTime(sumBgTime);
                        result.add(dbBatteryInfo);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public List<DbBatteryTrend> queryBatteryTrendsToday() {
        // 最近一天内的电量趋势记录
        QueryBuilder<DbBatteryTrend, Integer> queryBuilder = batteryTrendDao.getDao().queryBuilder();
        Where<DbBatteryTrend, Integer> where = queryBuilder.where();

        // Stays null when the query throws, so callers must handle null, as getBatteryDrainTotal
        // does.
        List<DbBatteryTrend> results = null;

        long currentTime = System.currentTimeMillis();

        try {
            where.between("time", currentTime - ONE_DAY_MILLIS, currentTime);
            results = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Usage for the last 24 hours. When the list is non-empty, entries for "com.brirevan.datacenter"
     * and "com.brirevan.xws" are always present, added with zero foreground time if absent. A null or
     * empty result is returned unchanged.
     */
    @Override
    public List<UseTimeBean> queryTodayUseTimes(Context context) {
        long currentTime = System.currentTimeMillis();
        List<UseTimeBean> results = this.queryUseTimes(context, currentTime - ONE_DAY_MILLIS, currentTime);
        if (results != null && results.size() != 0) {
            UseTimeBean i3DataCenterTimeBean = null;
            UseTimeBean watchServerTimeBean = null;

            int i;
            for(i = 0; i < results.size(); ++i) {
                UseTimeBean timeBean = results.get(i);
                if (timeBean != null) {
                    if ("com.brirevan.datacenter".equals(timeBean.getPkgName())) {
                        i3DataCenterTimeBean = timeBean;
                    } else if ("com.brirevan.xws".equals(timeBean.getPkgName())) {
                        watchServerTimeBean = timeBean;
                    }
                }
            }

            // A package missing from the results gets a back time of only its running time since
            // start, capped, and zero foreground time.
            if (i3DataCenterTimeBean == null) {
                i3DataCenterTimeBean = new UseTimeBean();
                i3DataCenterTimeBean.setTargetActivity("");
                i3DataCenterTimeBean.setBackTime(computeCappedBackTime(0L, ProcessStartTracker.dataCenterStartTime));
                i3DataCenterTimeBean.setFrontTime(0L);
                i3DataCenterTimeBean.setPkgName("com.brirevan.datacenter");
                i3DataCenterTimeBean.setAppName("");
                results.add(i3DataCenterTimeBean);
            } else {
                // An existing entry gets its running time since start added to its stored back
                // time, with the same cap.
                i3DataCenterTimeBean.setBackTime(computeCappedBackTime(i3DataCenterTimeBean.getBackTime(), ProcessStartTracker.dataCenterStartTime));
            }

            if (watchServerTimeBean == null) {
                watchServerTimeBean = new UseTimeBean();
                watchServerTimeBean.setTargetActivity("");
                watchServerTimeBean.setBackTime(computeCappedBackTime(0L, ProcessStartTracker.xwsStartTime));
                watchServerTimeBean.setFrontTime(0L);
                watchServerTimeBean.setPkgName("com.brirevan.xws");
                watchServerTimeBean.setAppName("");
                results.add(watchServerTimeBean);
            } else {
                watchServerTimeBean.setBackTime(computeCappedBackTime(watchServerTimeBean.getBackTime(), ProcessStartTracker.xwsStartTime));
            }
        }

        return results;
    }

    /**
     * Adds the time elapsed since startElapsedTime, measured on SystemClock.elapsedRealtime, to
     * backTime and caps the sum at 72,000,000 ms (20 hours). A start of 0 or less, or one not yet
     * in the past, gives 0. For example, backTime 3,600,000 with 7,200,000 elapsed gives
     * 10,800,000; 70,000,000 with 5,000,000 elapsed gives the cap.
     */
    private static long computeCappedBackTime(long backTime, long startElapsedTime) {
        if (startElapsedTime <= 0L) {
            return 0L;
        } else {
            long duration = SystemClock.elapsedRealtime() - startElapsedTime;
            if (duration <= 0L) {
                return 0L;
            } else {
                long currentTime = System.currentTimeMillis();
                long todayZero = currentTime - ONE_DAY_MILLIS;
                if (todayZero <= 0L) {
                    return 0L;
                } else {
                    long usedTime = currentTime - todayZero;
                    if (usedTime <= 0L) {
                        return 0L;
                    } else {
                        long maxTime = 72000000L;
                        return Math.min(backTime + duration, maxTime);
                    }
                }
            }
        }
    }

    /**
     * Summed durations for "com.brirevan.videochat" rows whose startTime lies in [startTime, endTime].
     * Returns null when no database helper exists, and an unfilled bean when no such row is found.
     */
    @Override
    public UseTimeBean queryUseTimeInfo(Context context, long startTime, long endTime) {
        LauncherDatabase databaseManager = LauncherDatabase.getInstance(context.getApplicationContext());
        DatabaseHelper databaseHelper = databaseManager.getDatabase();
        if (databaseHelper == null) {
            Logger.error("DbBatteryServImpl", "queryUsedTimeInfos: null == dbHelper");
            return null;
        } else {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("app_duration");
            // Groups rows whose startTime lies in the inclusive range by package and app name,
            // summing the three duration columns under the aliases read below.
            Cursor cursor = builder.query(db, new String[]{"packageName", "appName", "SUM(frontTotal) AS frontTotalT", "SUM(emptyTotal) AS emptyTotalT", "SUM(processTotal) AS processTotalT"}, "startTime>=? AND startTime<=?", new String[]{String.valueOf(startTime), String.valueOf(endTime)}, "(packageName),(appName)", (String)null, (String)null);
            UseTimeBean useTimeBean = new UseTimeBean();
            if (cursor != null) {
                while(cursor.moveToNext()) {
                    String packageBelongTo = cursor.getString(cursor.getColumnIndex("packageName"));
                    String appName = cursor.getString(cursor.getColumnIndex("appName"));
                    // Each summed duration is multiplied by 1000 before use, so a sum of 5 becomes
                    // 5000.
                    long fgTime = cursor.getLong(cursor.getColumnIndex("frontTotalT")) * 1000L;
                    long bgTime = cursor.getLong(cursor.getColumnIndex("processTotalT")) * 1000L;
                    long emptyTime = cursor.getLong(cursor.getColumnIndex("emptyTotalT")) * 1000L;
                    Logger.debug("DbBatteryServImpl", "UsedTimeInfos: pkgName " + packageBelongTo + ", appName " + appName + ", fgTime" + fgTime + " bgTime " + bgTime + ", emptyTime " + emptyTime);
                    // If several groups share this package with different app names, each
                    // overwrites the bean, so the last row the cursor returns wins.
                    if ("com.brirevan.videochat".equals(packageBelongTo)) {
                        // This method never sets targetActivity, so it copies whatever isTargetApp
                        // stored last.
                        useTimeBean.setTargetActivity(this.targetActivity);
                        // Back time is process total minus empty total; sums of 600 and 120 give
                        // 600000 - 120000 = 480000.
                        useTimeBean.setBackTime(bgTime - emptyTime);
                        useTimeBean.setFrontTime(fgTime);
                        useTimeBean.setPkgName(packageBelongTo);
                        useTimeBean.setAppName(appName);
                    }
                }

                cursor.close();
            }

            return useTimeBean;
        }
    }

    @Override
    public List<UseTimeBean> queryUseTimes(Context context, long startTime, long endTime) {
        LauncherDatabase databaseManager = LauncherDatabase.getInstance(context.getApplicationContext());
        DatabaseHelper databaseHelper = databaseManager.getDatabase();
        if (databaseHelper == null) {
            Logger.error("DbBatteryServImpl", "queryUsedTimeInfos: null == dbHelper");
            return null;
        } else {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            List<UseTimeBean> results = null;
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            SingletonRegistry.get(AntiAddictionService.class).reset();
            builder.setTables("app_duration");
            Cursor cursor = builder.query(db, new String[]{"packageName", "appName", "SUM(frontTotal) AS frontTotalT", "SUM(emptyTotal) AS emptyTotalT", "SUM(processTotal) AS processTotalT"}, "startTime>=? AND startTime<=?", new String[]{String.valueOf(startTime), String.valueOf(endTime)}, "(packageName),(appName)", (String)null, (String)null);
            if (cursor != null) {
                // Launcher activities and their labels are loaded once per query and matched
                // against every row.
                List<TargetActivityInfo> targetActivityInfos = TargetActivityUtil.getLauncherActivities(context);
                // The result becomes an empty list here; it is null only when the helper is
                // missing or the cursor is null.
                results = new ArrayList<>();

                while(cursor.moveToNext()) {
                    String packageBelongTo = cursor.getString(cursor.getColumnIndex("packageName"));
                    String appName = cursor.getString(cursor.getColumnIndex("appName"));
                    long fgTime = cursor.getLong(cursor.getColumnIndex("frontTotalT")) * 1000L;
                    long bgTime = cursor.getLong(cursor.getColumnIndex("processTotalT")) * 1000L;
                    long emptyTime = cursor.getLong(cursor.getColumnIndex("emptyTotalT")) * 1000L;
                    Logger.debug("DbBatteryServImpl", "queryUsedTimeInfos: pkgName " + packageBelongTo + ", appName " + appName + ", fgTime" + fgTime + " bgTime " + bgTime + ", emptyTime " + emptyTime);
                    // isTargetApp must run before the bean is built, since it rewrites
                    // targetActivity, which the next lines copy into the bean.
                    if (this.isTargetApp(targetActivityInfos, packageBelongTo, appName)) {
                        UseTimeBean useTimeBean = new UseTimeBean();
                        useTimeBean.setTargetActivity(this.targetActivity);
                        useTimeBean.setBackTime(bgTime - emptyTime);
                        useTimeBean.setFrontTime(fgTime);
                        useTimeBean.setPkgName(packageBelongTo);
                        useTimeBean.setAppName(appName);
                        results.add(useTimeBean);
                    }
                }

                cursor.close();
            }

            return results;
        }
    }

    /**
     * Accepts an app whose package and launcher label both match an entry, and stores that entry's
     * activity in targetActivity. The field is reset to null first, so a miss leaves it null.
     * "com.brirevan.videochat", "com.brirevan.datacenter" and "com.brirevan.xws" are always accepted, even
     * without a match.
     */
    private boolean isTargetApp(List<TargetActivityInfo> targetAppInfos, String currentPkg, String currentAppName) {
        boolean isTargetApp = false;
        this.targetActivity = null;
        Iterator<TargetActivityInfo> iterator = targetAppInfos.iterator();

        while(iterator.hasNext()) {
            TargetActivityInfo targetAppInfo = iterator.next();
            // Package and label must both match, so for a package with several launcher activities
            // the label decides which activity is stored.
            if (targetAppInfo != null && targetAppInfo.getPkgName().equals(currentPkg) && targetAppInfo.getAppName().equals(currentAppName)) {
                this.targetActivity = targetAppInfo.getTargetActivity();
                isTargetApp = true;
                break;
            }
        }

        // The fixed packages are checked after the loop, so targetActivity still holds any match
        // found for them.
        if ("com.brirevan.videochat".equals(currentPkg)) {
            return true;
        } else if ("com.brirevan.datacenter".equals(currentPkg)) {
            return true;
        } else {
            return "com.brirevan.xws".equals(currentPkg) ? true : isTargetApp;
        }
    }

    @Override
    public List<ReportRankingsBean> buildBatteryRankings(Context context) {
        // Returns null when there are no sippers or when their total power equals the last
        // reported total.
        List<DbBatterySipper> batterySippers = this.queryAllBatterySippers();
        if (batterySippers != null && batterySippers.size() > 0) {
            List<ReportBatteryInfo> reportBatteryInfos = new ArrayList<>();
            float allTotalPowerMah = 0.0F;

            for(int i = 0; i < batterySippers.size(); ++i) {
                DbBatterySipper sipper = batterySippers.get(i);
                // Rounds to three decimals: 1.23456 becomes Math.round(1234.56) = 1235, then
                // 1.235.
                double dbSipperTotalPower = (double)Math.round(sipper.getTotalPowerMah() * 1000.0D) / 1000.0D;
                // Sippers whose rounded total is 0 or less are left out of both the report and the
                // running total.
                if (dbSipperTotalPower > 0.0D) {
                    ReportBatteryInfo reportBatteryInfo = new ReportBatteryInfo();
                    reportBatteryInfo.setA1(sipper.getPackageName());
                    reportBatteryInfo.setB1(sipper.getDrainType());
                    reportBatteryInfo.setC1(dbSipperTotalPower);
                    reportBatteryInfo.setD1((double)Math.round(sipper.getUsagePowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setD2(sipper.getUsageTimeMs());
                    reportBatteryInfo.setE1((double)Math.round(sipper.getAudioPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setE2(sipper.getAudioTimeMs());
                    reportBatteryInfo.setF1((double)Math.round(sipper.getGpsPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setF2(sipper.getGpsTimeMs());
                    reportBatteryInfo.setG1((double)Math.round(sipper.getSensorPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setH1((double)Math.round(sipper.getCpuPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setH2(sipper.getCpuTimeMs());
                    reportBatteryInfo.setK1((double)Math.round(sipper.getWifiPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setK2(sipper.getWifiRunningTimeMs());
                    reportBatteryInfo.setJ1((double)Math.round(sipper.getWakeLockPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setJ2(sipper.getWakeLockTimeMs());
                    reportBatteryInfo.setM1((double)Math.round(sipper.getCameraPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setM2(sipper.getCameraTimeMs());
                    reportBatteryInfo.setN1((double)Math.round(sipper.getVideoPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setN2(sipper.getVideoTimeMs());
                    reportBatteryInfo.setP1((double)Math.round(sipper.getMobileRadioPowerMah() * 1000.0D) / 1000.0D);
                    reportBatteryInfo.setQ1(sipper.getBgTimeMs());
                    reportBatteryInfo.setR1(sipper.getFgTimeMs());
                    reportBatteryInfo.setU1(sipper.getUid());
                    reportBatteryInfos.add(reportBatteryInfo);
                    // The running total is a float sum of the rounded values and is compared with
                    // the stored total below.
                    allTotalPowerMah += dbSipperTotalPower;
                }
            }

            // Reads the total from the previous build, 1.0 when none is stored. An equal total
            // means nothing changed, so null is returned and nothing is saved.
            float reportTotalPowerMah = SharedManager.getInstance(context).getFloat("reportTotalPowerMah", 1.0F);
            Logger.debug("DbBatteryServImpl", "reportTotalPowerMah=" + reportTotalPowerMah + ", allTotalPowerMah=" + allTotalPowerMah);
            if (reportTotalPowerMah - allTotalPowerMah == 0.0F) {
                return null;
            } else {
                // The new total is saved before the pages are built.
                SharedManager.getInstance(context).saveFloat("reportTotalPowerMah", allTotalPowerMah);
                // The page count is integer division plus one: 23 reports give 23 / 10 + 1 = 3
                // pages, covering indexes 0–10, 10–20 and 20–23.
                int size = reportBatteryInfos.size() / 10 + 1;
                List<ReportRankingsBean> reportRankingsBeans = new ArrayList<>();

                for(int page = 0; page < size; ++page) {
                    int startPos = page * 10;
                    int endPos = Math.min((page + 1) * 10, reportBatteryInfos.size());
                    // subList is a view on reportBatteryInfos and is turned into JSON straight
                    // away.
                    List<ReportBatteryInfo> reportDatas = reportBatteryInfos.subList(startPos, endPos);
                    String recordsJson = JSONUtil.toJSON(reportDatas);
                    reportRankingsBeans.add(new ReportRankingsBean(recordsJson));
                }

                return reportRankingsBeans;
            }
        } else {
            return null;
        }
    }

    @Override
    public List<DbBatterySipper> queryAllBatterySippers() {
        // Every sipper method locks the same DAO object, so reads, clears and inserts among these
        // methods never interleave.
        synchronized(this.batterySipperDao) {
            return this.batterySipperDao.queryForAll();
        }
    }

    @Override
    public List<DbBatterySipper> queryBatterySippers(int uid, String attr) {
        synchronized(this.batterySipperDao) {
            Map<String, Object> columns = new HashMap<>();
            columns.put("uid", uid);
            columns.put("drainType", attr);
            return this.batterySipperDao.queryByColumnName(columns);
        }
    }

    @Override
    public boolean clearBatterySippers() {
        synchronized(this.batterySipperDao) {
            return this.batterySipperDao.clearTableData();
        }
    }

    @Override
    public boolean isBatterySippersEmpty() {
        synchronized(this.batterySipperDao) {
            // Java monitors are reentrant, so calling queryAllBatterySippers while holding the
            // lock does not block.
            List<DbBatterySipper> sippers = this.queryAllBatterySippers();
            return sippers == null || sippers.isEmpty();
        }
    }

    @Override
    public boolean saveBatterySippers(List<DbBatterySipper> dbSippers) {
        synchronized(this.batterySipperDao) {
            return this.batterySipperDao.insertForBatch(dbSippers);
        }
    }
}
