/*
 * Process-wide access to two tables in the same database file, one holding sorted time zones and
 * one holding basic time zones. getInstance builds the single instance lazily with double-checked
 * locking. Marking instance volatile stops another thread from seeing a half-built object. Each
 * save clears its table and then batch-inserts, so the table ends up holding exactly the list
 * passed, and an empty list leaves it empty.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbBasicTimeZone;
import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;

import java.util.List;

public class TimeZoneDbManager {
    private static final String TAG = TimeZoneConstants.TIME_ZONE_PREFIX + "TimeZoneServeImpl";
    private static volatile TimeZoneDbManager instance;
    private Context context;
    private DatabaseDao<DbSortTimeZone> sortTimeZoneDao;
    private DatabaseDao<DbBasicTimeZone> basicTimeZoneDao;

    private TimeZoneDbManager(Context context) {
        this.context = context.getApplicationContext();
        sortTimeZoneDao = new DatabaseDao<>(context, DbSortTimeZone.class, "i3launcher.db");
        basicTimeZoneDao = new DatabaseDao<>(context, DbBasicTimeZone.class, "i3launcher.db");
    }

    /**
     * Only the first caller's context is used; contexts passed in later calls are ignored.
     */
    public static TimeZoneDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TimeZoneDbManager.class) {
                if (instance == null) {
                    instance = new TimeZoneDbManager(context);
                }
            }
        }
        return instance;
    }

    public List<DbSortTimeZone> getSortTimeZones() {
        return sortTimeZoneDao.queryForAll();
    }

    public List<DbBasicTimeZone> getBasicTimeZones() {
        return basicTimeZoneDao.queryForAll();
    }

    public void saveSortTimeZones(List<DbSortTimeZone> timeZoneList) {
        sortTimeZoneDao.clearTableData();
        sortTimeZoneDao.insertForBatch(timeZoneList);
    }

    public void saveBasicTimeZones(List<DbBasicTimeZone> timeZoneList) {
        basicTimeZoneDao.clearTableData();
        basicTimeZoneDao.insertForBatch(timeZoneList);
    }
}
