/*
 * Keeps per-app usage records in the SQLite table appinfo_record through one shared DbManager
 * built on DbHelper. Rows are matched by package, class name and count_time, and each holds
 * usage_time and launch_count. saveUsage looks up the row at a threshold time and, depending on
 * whether timeInMill is within a second of now and how far the target trigger time is from the
 * threshold, upserts rows through updateRecord, deletes the threshold row and passes the new
 * trigger time to UsageSync. queryTotalAppinfo sums the rows per app for reading. close clears the
 * shared instance, so the next getInstance builds a new one.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库操作
 */
public class DbManager {
    /**
     * Kept only for the UsageSync.setTriggerTime calls in saveUsage.
     */
    private Context context;
    //writable数据库
    private SQLiteDatabase writableDb;
    //readable数据库
    private SQLiteDatabase readableDb;
    private DbHelper dbHelper;
    /**
     * Set by getInstance and reset to null by close.
     */
    private static DbManager instance = null;

    /**
     * Opens both handles up front, because updateRecord, clearTable and createTable use them
     * without fetching them again.
     */
    private DbManager(Context context) {
        //利用单例模式获得数据库
        this.context = context;
        dbHelper = DbHelper.getInstance(context);
        writableDb = dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();
    }

    public static DbManager getInstance(Context context) {
        if (instance == null) {
            // Locks on DbHelper.class, the same lock close uses, so creating and resetting the
            // instance cannot interleave.
            synchronized (DbHelper.class) {
                if (instance == null) {
                    // The Context from the first caller is kept, and later callers' contexts are
                    // ignored until close runs.
                    instance = new DbManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 关闭Cursor
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escape(String value) {
        // Doubles single quotes so values can sit inside quoted SQL literals, e.g. O'Neil becomes
        // O''Neil; String.valueOf turns null into the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 根据应用的包名和类名更新应用的统计数据，不存在时插入
     *
     * @param appName    应用类名
     * @param appPackage 应用包名
     * @param timeInMill 统计时间(count_time)
     * @param now        使用时长(usage_time)
     * @param usedTime   启动次数(launch_count)
     * @param isReport   是否累加已有记录的启动次数
     */
    private void updateRecord(String appName, String appPackage, long timeInMill, long now,
                              long usedTime, boolean isReport) {
        Cursor c = null;
        try {
            // 查询数据是否存在
            c = readableDb.query("appinfo_record", null,
                    "app_package = '" + escape(appPackage) + "' and app_name = '" + escape(appName) + "' and count_time = " + timeInMill, null, null, null,
                    "count_time desc", "1");
            // If no row has this package, class name and exact count_time, a new row is inserted
            // with the given values and isReport has no effect.
            if (!c.moveToFirst()) {
                insertRecord(appName, appPackage, timeInMill, now, usedTime);
                return;
            }

            // With isReport the passed count is added to the stored one (stored 3 plus passed 5
            // writes 8); without it the stored count is overwritten.
            if (isReport) {
                int launchCount = c.getInt(c
                        .getColumnIndexOrThrow("launch_count"));
                usedTime = usedTime + launchCount;
            }

            ContentValues values = new ContentValues();
            values.put("count_time", timeInMill);
            values.put("usage_time", now);
			values.put("launch_count", usedTime);
            // Only the matched row's _id is updated, and usage_time is replaced, not summed.
            writableDb.update("appinfo_record", values, "_id=" + c.getInt(c.getColumnIndexOrThrow("_id")), null);
        } catch (Exception e) {
            // Any failure, including one from insertRecord, is rethrown unchecked, and the finally
            // block still closes the cursor.
            throw new RuntimeException(e);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * 查询使用
     *
     * @return key为应用包名的使用数据集合
     */
    public Map<String, DeviceInfo7> queryTotalAppinfo() {
        Cursor c = null;
        Map<String, DeviceInfo7> map = new HashMap<>();
        try {
            readableDb = dbHelper.getReadableDatabase();
            // Grouping by class name and package gives one row per pair, and the two sums are read
            // by position as columns 2 and 3.
            c = readableDb
                    .rawQuery(
                            "select app_name,app_package,sum(usage_time),sum(launch_count) "
                                    + "from appinfo_record "
                                    + "where app_package is not null group by app_name,app_package",
                            null);
            while (c.moveToNext()) {
                String deviceInfo = c
                        .getString(c.getColumnIndexOrThrow("app_package"));
                // When several class names share a package, only the first row for that package is
                // stored and the later ones are skipped.
                if (map.containsKey(deviceInfo)) {
                    DeviceInfo7 d = map.get(deviceInfo);
                } else {
                    String deviceInfo1 = c.getString(c.getColumnIndexOrThrow("app_package"));
                    DeviceInfo7 d = new DeviceInfo7();
                    d.deviceInfo = deviceInfo1;
                    d.appInfo = c.getString(c.getColumnIndexOrThrow("app_name"));
                    // timestamp holds the summed usage_time.
                    d.timestamp = c.getLong(2);
                    //statusCode储存这的是应用启动次数
                    d.statusCode = c.getLong(3);
                    map.put(deviceInfo1, d);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so the caller may get a partly filled or empty map.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                Logger.log("DbManager", "queryTotalAppinfo c.close()");
            }
        }
        return map;
    }

    /**
     * 清空数据表
     */
    public void clearTable() {
        writableDb.execSQL(SqlStatements.appinfoClearSql.toString());
    }

    /**
     * 插入一条应用统计记录
     *
     * @param appName    应用类名
     * @param appPackage 应用包名
     * @param timeInMill 统计时间(count_time)
     * @param now        使用时长(usage_time)
     * @param usedTime   启动次数(launch_count)
     */
    public void insertRecord(String appName, String appPackage, long timeInMill, long now,
                             long usedTime) {
        writableDb = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        values.put("app_package", appPackage);
        values.put("count_time", timeInMill);
        values.put("usage_time", now);
        values.put("launch_count", usedTime);
        // The insert result is not checked.
        writableDb.insert("appinfo_record", null, values);
    }

    //注释：记录当日的应用使用情况
    public void saveUsage(String appName, String appPackage, long now,
                          long timeInMill, long threshold,long targetTriggerTime,long todayReportTime,long launchCount) {
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();
        // 查询数据是否存在
        Cursor c = readableDb.query("appinfo_record", null,
                "app_package = '" + escape(appPackage) + "' and app_name = '" + escape(appName) + "' and count_time = " + threshold, null, null, null,
                "count_time desc", "1");
        // With no threshold row, a report row is written at timeInMill with usage todayReportTime
        // and count 0, a row at targetTriggerTime gets launchCount, and the trigger time is
        // stored.
        if (!c.moveToFirst()) {
            updateRecord(appName, appPackage, timeInMill, todayReportTime, 0l, false);
            updateRecord(appName, appPackage, targetTriggerTime, 0l, launchCount, false);
            UsageSync.setTriggerTime(context,targetTriggerTime);
        } else{
            // True when timeInMill and now differ by less than 1000 ms.
            Boolean isToday= Math.abs(timeInMill - now) < (1000);
            int storedLaunchCount=c.getInt(c.getColumnIndexOrThrow("launch_count"));
            if (isToday) {
                // With threshold 0, target 3600000 (under one day of 86400000 ms) and stored 4 ≤
                // new 6, only the threshold row's count becomes 6 and its usage becomes 0, and the
                // trigger time is left alone.
                if(targetTriggerTime - threshold < 86400000L && storedLaunchCount<=launchCount) {
                    updateRecord(appName, appPackage, threshold, 0l, launchCount, false);
                }
                else {
                    // Otherwise the stored count is added to the report row's count, the threshold
                    // row is removed, and a row at the target time gets the new count.
                    updateRecord(appName, appPackage, timeInMill, todayReportTime, storedLaunchCount, true);
                    writableDb.delete("appinfo_record", "app_package = '" + escape(appPackage) + "' and app_name = '" + escape(appName) + "' and count_time = " + threshold, null);

                    updateRecord(appName, appPackage, targetTriggerTime, 0, launchCount, false);
                    UsageSync.setTriggerTime(context,targetTriggerTime);
                }
            } else {
                // On other days the report row's count is overwritten with the stored count, not
                // added to it, before the same delete and target-row write.
                updateRecord(appName, appPackage, timeInMill, todayReportTime, storedLaunchCount, false);
                writableDb.delete("appinfo_record", "app_package = '" + escape(appPackage) + "' and app_name = '" + escape(appName) + "' and count_time = " + threshold, null);

                updateRecord(appName, appPackage, targetTriggerTime, 0, launchCount, false);
                UsageSync.setTriggerTime(context,targetTriggerTime);
            }
        }
        // The cursor stays open through the updates and deletes above and is closed here.
        closeCursor(c);
    }

    /**
     * 创建数据表
     */
    public void createTable() {
        writableDb.execSQL(SqlStatements.appinfoCreateSql.toString());
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Closes both handles and the helper, then clears the instance so a later getInstance
        // reopens the database.
        writableDb.close();
        readableDb.close();
        dbHelper.close();
        synchronized (DbHelper.class) {
            instance = null;
        }
    }
}
