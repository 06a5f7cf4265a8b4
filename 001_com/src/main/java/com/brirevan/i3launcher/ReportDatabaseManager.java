package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.bigdata.report.db.DbRecord;

/**
 * Process-wide holder of the behavior database helper, created lazily with double-checked locking
 * on the volatile SINGLETON. init creates the DbRecord table once per instance.
 */
public class ReportDatabaseManager{
    private volatile static ReportDatabaseManager SINGLETON;
    private final DatabaseHelper database;
    private volatile boolean initialized = false;

    private ReportDatabaseManager(Context context) {
        // Passes the application context; later getInstance calls ignore their context argument.
        this.database = DatabaseHelper.getInstance(context.getApplicationContext(), ReportConstants.BEHAVIOR_DB_NAME);
    }

    public static ReportDatabaseManager getInstance(Context context) {
        if (SINGLETON == null) {
            synchronized (ReportDatabaseManager.class) {
                if (SINGLETON == null) {
                    SINGLETON = new ReportDatabaseManager(context);
                }
            }
        }
        return SINGLETON;
    }

    public synchronized void init() {
        if (initialized) {
            Logger.debug("Bigdata_DatabaseManager", "database has inited , return !");
            return;
        }
        // Set before createTable runs. Because init is synchronized, a concurrent caller sees the
        // flag and returns without creating the table.
        initialized = true;
        database.createTable(DbRecord.class);
        Logger.debug("Bigdata_DatabaseManager", "database init completed");
    }
}
