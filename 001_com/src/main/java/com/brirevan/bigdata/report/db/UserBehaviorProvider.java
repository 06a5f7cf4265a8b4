/*
 * Content provider that stores incoming user behavior records and decides when to upload them.
 * insert and bulkInsert drop records without a functionName and run each record through the
 * configured blacklist/whitelist filter. They write the remaining records through ReportDao, then
 * call checkReportState at most once per 30 seconds. That check either reports at once when the
 * configured period has passed (mode 1), or in mode 3 registers the heartbeat and system-event
 * receivers and prepares a shared static reportTask that a later heartbeat broadcast runs on its
 * own thread. getType serves as a command channel: the last path segment picks an action.
 */
package com.brirevan.bigdata.report.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.bigdata.common.utils.AbsAsyncBroadcastReceiver;
import com.brirevan.bigdata.report.upload.SystemEventReceiver;
import com.brirevan.i3launcher.BigDataConfig;
import com.brirevan.i3launcher.CollectConfigManager;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.DebugFlags;
import com.brirevan.i3launcher.FilterInfoUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ReportAgent;
import com.brirevan.i3launcher.ReportConfig;
import com.brirevan.i3launcher.ReportDao;
import com.brirevan.i3launcher.ReportDatabaseManager;
import com.brirevan.i3launcher.ShareUris;
import com.brirevan.i3launcher.WakelockManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 功能与意义: 大数据上报服务
 * 具体如下:
 * 1、接收用户行为日志存储到数据库
 * 2、控制大数据上报状态，上报日志
 */
public class UserBehaviorProvider extends ContentProvider {

    private static final String TAG = "UserBehaviorProvider";
    /**
     * 两次检查上报状态的最小间隔
     */
    private static final long REPORT_INTERVAL_MS = 30 * 1000;

    /**
     * One hour in milliseconds; the minimum gap between heartbeat-triggered reports outside debug
     * mode.
     */
    private static final long HOUR_MS = 3600000;

    /**
     * Picked once per provider in onCreate, from 0 to 59. scheduleReport turns it into
     * milliseconds and compares it with the time since boot: 30 gives 1,800,000 ms, so mode 3
     * prepares no task in the first half hour after boot.
     */
    private int randomDelayMinutes;

    /**
     * Filled in onCreate with the provider's authority: code 1 for the userbehavior collection,
     * code 2 for a path ending in a numeric id such as userbehavior/5.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Static elapsedRealtime of the last report check started by an insert, shared by every
     * instance. Starting at 0 lets the first stored record check at once if the device has been up
     * at least 30 seconds.
     */
    private static long lastReportTime = 0L;
    /**
     * Serialises checkReportState calls made on this instance.
     */
    private final Object lock = new Object();
    /**
     * Pending report built by prepareReportTask and consumed by
     * HeartbeatSuccessReceiver.triggerReport, which sets it back to null; while it is non-null no
     * new task is built.
     */
    private static Runnable reportTask;
    /**
     * Single static receiver instances, so their registered flags stop repeat registrations from
     * any provider instance.
     */
    private static HeartbeatSuccessReceiver heartbeatReceiver = new HeartbeatSuccessReceiver();
    private static SystemEventReceiver systemEventReceiver = new SystemEventReceiver();

    @Override
    public boolean onCreate() {
        Logger.debug(TAG, "bigdata content provider onCreate --> " + this);
        String authority = ShareUris.getAuthority();
        uriMatcher.addURI(authority, "userbehavior", 1);
        uriMatcher.addURI(authority, "userbehavior/#", 2);
        // Sets up the report database before any insert reaches ReportDao.
        ReportDatabaseManager.getInstance(getContext()).init();
        //随机上报延迟（分钟），开机时间不足时不准备上报任务
        Random random = new Random();
        randomDelayMinutes = random.nextInt(60);
        if (BigDataConfig.enabled) {
            Logger.info(TAG, "开机随机上报时间 = " + randomDelayMinutes + "分钟");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Queries are not served; callers get null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String encodePath = uri.getPath();
        // The command is the last path segment with its leading slash, e.g. a path ending in
        // /userbehavior/app_exit yields /app_exit.
        String func = encodePath.substring(encodePath.lastIndexOf("/"));//解释URL
        if ("/real_time".equals(func)) {
            ReportAgent.reportOnStart();
        } else if ("/app_launch".equals(func)) {
            // app_launch and app_exit report with modes 6 and 5, using the configured batch size.
            ReportAgent.reportData(6, ReportConfig.getReportBatchSize());
        } else if ("/app_exit".equals(func)) {
            ReportAgent.reportData(5, ReportConfig.getReportBatchSize());
        } else if ("/query_data".equals(func)) {
            dumpDatabase();
        } else if ("/report_data".equals(func)) {
            reportData();
        } else {
            Logger.info(TAG, "do not care this type = " + func);
        }
        // The same MIME type comes back whichever command ran, so callers use getType only to
        // trigger the action.
        return "vnd.android.cursor.item/hb.android.userbehavior";
    }

    /**
     * dump database records to log
     */
    private void dumpDatabase() {
        // A new thread keeps the full-table read and per-record logging off the calling thread.
        new Thread() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                Logger.info(TAG, "database count:" + ReportDao.getInstance().getCount());
                List<DbRecord> dbRecords = ReportDao.getInstance().queryAll();
                if (CollectionUtils3.isEmpty(dbRecords)) {
                    return;
                }
                int i = 0;
                for (DbRecord record : dbRecords) {
                    Logger.info(TAG, "[" + (i++) + "]:" + record);
                }
                Logger.info(TAG, "spent time:" + (System.currentTimeMillis() - now));
            }
        }.start();
    }

    /**
     * trigger a report
     */
    private void reportData() {
        ReportAgent.reportOnStart();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long addRow = 0L;
        // A record without a functionName has no key for filtering and is dropped. The returned
        // URI then ends in id 0, the same as for a filtered or failed insert.
        if (TextUtils.isEmpty(values.getAsString("functionName"))) {
            return ContentUris.withAppendedId(uri, addRow);
        }
        String key = getKey(values);
        // The filter returns the possibly modified values paired with a status; status 1 means the
        // record is filtered out and not stored.
        Pair<ContentValues, Integer> tempValuePair = FilterInfoUtil
                .applyWhitelistFilter(values, key, CollectConfigManager.getConfig().filterConfig
                                              .getFilterHandler()
                        , CollectConfigManager.getConfig().filterConfig.getBlackList()
                        , CollectConfigManager.getConfig().filterConfig.getWhiteList());
        ContentValues tempValue = tempValuePair.first;
        Integer invalidStatus = tempValuePair.second;
        if (invalidStatus == 1) {
            Logger.debug(TAG, "insert() 被过滤掉的埋点记录为：key = " + key);
        } else {
            boolean insertSuccess = ReportDao.getInstance().insertRecord(tempValue);
            if (insertSuccess) {
                // The appended id is not a row id: 1 for a stored record, 0 otherwise.
                addRow = 1L;
                logInserted(tempValue);
                // Only a stored record can start a report check.
                reportIfIntervalElapsed();
            }
        }
        return ContentUris.withAppendedId(uri, addRow);
    }

    /**
     * 距上次检查超过30s时，触发 checkReportState() 检查上报状态
     */
    private void reportIfIntervalElapsed() {
        // e.g. last check at 80,000 ms and now 100,000 ms gives 20,000, under 30,000, so no check
        // runs.
        long intervalTime = SystemClock.elapsedRealtime() - lastReportTime;
        if (Math.abs(intervalTime) >= REPORT_INTERVAL_MS) {
            // The time is stored before the check runs, so even a slow check blocks further checks
            // for 30 seconds.
            lastReportTime = SystemClock.elapsedRealtime();
            checkReportState();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int addRow = 0;
        ArrayList<ContentValues> tempValueList = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            ContentValues value = values[i];
            if (TextUtils.isEmpty(value.getAsString("functionName"))) {
                continue;
            }
            String key = getKey(value);
            Pair<ContentValues, Integer> tempValuePair = FilterInfoUtil
                    .applyWhitelistFilter(value, key, CollectConfigManager.getConfig().filterConfig
                                                  .getFilterHandler()
                            , CollectConfigManager.getConfig().filterConfig.getBlackList()
                            , CollectConfigManager.getConfig().filterConfig.getWhiteList());
            value = tempValuePair.first;
            Integer invalidStatus = tempValuePair.second;
            if (invalidStatus == 1) {
                if (DebugFlags.IS_USERDEBUG) {
                    Logger.debug(TAG, "bulkInsert() 过滤掉的埋点记录 key = " + key);
                }
            } else {
                tempValueList.add(value);
            }
        }
        // insertRecords is called even when every record was dropped, with an empty array; on
        // success the result is then 0.
        ContentValues[] tempArr = new ContentValues[tempValueList.size()];
        tempValueList.toArray(tempArr);
        // All remaining records are written in one call, so the return value is either their full
        // count or 0.
        boolean insertSuccess = ReportDao.getInstance().insertRecords(tempArr);
        if (insertSuccess) {
            addRow = tempArr.length;
            logBulkInserted(tempArr);
            reportIfIntervalElapsed();
        }
        return addRow;
    }

    private String getKey(ContentValues values) {
        return values.getAsString("functionName");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.info(TAG, "delete uri = " + uri);
        String encodePath = uri.getPath();
        String func = encodePath.substring(encodePath.lastIndexOf("/"));//解释URL
        // Only a call with both selection and selectionArgs null clears the table; any other call
        // deletes nothing and returns 0. The last path segment is used only in the log.
        boolean isClearAll = selection == null && selectionArgs == null;
        if (isClearAll) {
            boolean result = ReportDao.getInstance().clearAll();
            Logger.info(TAG, "clear bigdata database " + func + " : " + result);
            // Returns 1 for a successful clear, not the number of rows removed.
            return result ? 1 : 0;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are not supported; nothing changes and 0 is returned.
        return 0;
    }

    private void logInserted(final ContentValues values) {
        if (DebugFlags.DEBUG_MODE) {
            Logger.info(TAG, "bigdata insert successfully = " + values);
            Logger.info(TAG, "bigdata db count = " + ReportDao.getInstance().getCount());
        }
    }

    private void logBulkInserted(final ContentValues[] values) {
        if (DebugFlags.DEBUG_MODE) {
            for (int i = 0, size = values.length; i < size; i++) {
                Logger.info(TAG, "bigdata bulkInsert successfully = " + values[i]);
            }
            Logger.info(TAG, "bigdata db count = " + ReportDao.getInstance().getCount());
        }
    }

    private void logFilterMap(final Map<String, String> map) {
        if (DebugFlags.DEBUG_MODE) {
            Logger.debug(TAG, "Filter map:" + map);
        }
    }

    /**
     * 控制大数据上报服务
     * 根据当前上报模式触发相应的上报
     */
    private void checkReportState() {
        synchronized (lock) {// 加锁
            // Mode 1 reports directly when the period is overdue and mode 3 defers the report to
            // the next heartbeat; every other mode does nothing here.
            int reportMode = ReportConfig.getCurrentReportMode();
            switch (reportMode) {
                case 1:
                    reportIfOverdue(reportMode);
                    break;
                case 3:
                    scheduleReport(reportMode);
                    break;
                default:
                    break;
            }
        }
    }

    private void scheduleReport(final int reportMode) {
        // 注册心跳成功及系统事件广播
        heartbeatReceiver.register(getContext());
        systemEventReceiver.register(getContext());
        int delayTargetTime = randomDelayMinutes * 60 * 1000;
        // Compares the random delay with time since boot, not since the last report; debug mode
        // skips this wait.
        if (SystemClock.elapsedRealtime() < delayTargetTime && !DebugFlags.DEBUG_MODE) {
            Logger.debug(TAG, "device boot time is less than " + delayTargetTime);
            //开机不满随机上报时间，不准备上报任务
        } else {
            prepareReportTask(reportMode);
        }

    }

    /**
     * 准备执行上报
     */
    private synchronized void prepareReportTask(final int reportMode) {
        // Only one task exists at a time. The heartbeat receiver clears it after starting it, and
        // a later mode-3 check builds the next one.
        if (reportTask == null) {
            Logger.debug(TAG, "ok , init a bigData report task !");//同一时间只允许处理一次
            reportTask = new Runnable() {
                @Override
                public void run() {
                    // The default wake lock is held across the report call and released right
                    // after it.
                    WakelockManager.acquireDefaultWakeLock(getContext());
                    ReportAgent.report(reportMode);
                    WakelockManager.releaseDefaultWakeLock();
                }
            };
        } else {
            Logger.debug(TAG, "bigdata report task is not null , abort this report notification");
        }
    }

    /**
     * 上报时间过时
     */
    private void reportIfOverdue(int reportMode) {
        // This local shadows the static field: it holds ReportConfig's last report time in
        // wall-clock milliseconds.
        long lastReportTime = ReportConfig.getReportLastTime();
        long interval = ReportConfig.getReportPeriod(); // 上报间隔，单位为秒
        // The period is in seconds, so 3600 becomes 3,600,000 ms. Math.abs also counts a clock
        // moved back by more than the period as overdue.
        if (Math.abs(System.currentTimeMillis() - lastReportTime) > interval * 1000) {
            ReportAgent.report(reportMode);
        }
    }

    /**
     * Listens for the heartbeat-success broadcast and starts the pending reportTask on a new
     * thread.
     */
    public static class HeartbeatSuccessReceiver extends AbsAsyncBroadcastReceiver {
        /**
         * volatile so a registration made on one thread is seen by the others.
         */
        volatile boolean registered;

        /**
         * Wall-clock time of the last heartbeat-triggered run; starting at 0 lets the first
         * heartbeat pass the hourly limit.
         */
        long lastReportTime;

        public void register(Context context) {
            if (registered) {
                return;
            }
            registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirevan.sync.heartbeat_success");
            context.registerReceiver(this, intentFilter);
            Logger.debug(TAG, "regist heartbeat success receiver in bigdata , "
                    + "pkgName = " + context.getPackageName());
        }

        @Override
        public void onReceiveAsync(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            Logger.info(TAG, "bigData receive action = " + action
                    + " , pkgName = " + context.getPackageName());
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // Only a heartbeat with a prepared task goes on; any other action, or a heartbeat with
            // no task, just logs.
            if ("com.brirevan.sync.heartbeat_success".equals(action) && reportTask != null) {
                //非调试模式下，心跳触发的上报60分钟内最多执行一次
                if (!DebugFlags.DEBUG_MODE && (System.currentTimeMillis() - lastReportTime) < HOUR_MS) {
                    Logger.warning(TAG, "bigData report task triggered by successful heartbeat "
                            + "must be once in 60 minutes , return !");
                    return;
                }
                triggerReport();
            } else {
                Logger.debug(TAG, "bigData reportTask may be null !");
            }
        }

        private void triggerReport() {
            Logger.debug(TAG, "start execute bigData report task ----------------------------");
            // Set before the null check, so an attempt that finds no task still restarts the hour.
            lastReportTime = System.currentTimeMillis();
            // Read once into a local so the check and the thread start use the same task.
            Runnable task = reportTask;
            if (task == null) {
                Logger.error(TAG, "error , reportTask = null , return !");
                return;
            }
            new Thread(task, "BigData_prepareNotifyReport_Thread").start();
            // Cleared so the next heartbeat does not run it again; a fresh task comes from the
            // next mode-3 check.
            reportTask = null;// 防止重复上传
        }
    }

}
