/*
 * Opens the snmonitor.db SQLite database through ORMLite, creates or upgrades one table per
 * registered entity class and caches the DAOs it hands out. getInstance builds the single helper
 * and registers the trace and HTTP tables through init. That registration has to happen before the
 * database is first opened, because onCreate and onUpgrade walk the registered list. Registration
 * skips any class whose table name is already in the list.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.base.db.table.TableHttpMonitor;
import com.brirevan.base.db.table.TableTraceMonitor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MonitorDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String TAG = "SnmDataBaseHelper";


    public static final String DATABASE_NAME = "snmonitor.db";
    private static MonitorDatabaseHelper instance;
    /**
     * Raising this makes the platform call onUpgrade on the next open, passing the stored and the
     * new version.
     */
    private static int DATABASE_VERSION = 2;

    /**
     * DAO cache keyed by simple class name and filled by getDao.
     */
    Map<String, Dao> daos = new HashMap<>();

    private List<MonitorTable> tables;


    private MonitorDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Logger.debug(TAG, "SnmDataBaseHelper: done");

    }


    public static MonitorDatabaseHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (MonitorDatabaseHelper.class) {
                if (instance == null) {
                    instance = new MonitorDatabaseHelper(context);
                    instance.init();
                    Logger.debug(TAG, "SnmDataBaseHelper: version" + DATABASE_VERSION);
                }
            }
        }

        return instance;
    }

    /**
     * Registers the two monitor tables in a fixed order, and onCreate and onUpgrade handle them in
     * that order.
     */
    public void init() {
        Logger.debug(TAG, "init: ");
        addTable(TableTraceMonitor.class);
        addTable(TableHttpMonitor.class);

    }

    /**
     * The list is created on first use because isValidTable rejects a null list; without this the
     * first table could never be added.
     */
    public <T> void addTable(Class<T> tClass) {

        if (null == tables) {
            tables = new ArrayList<MonitorTable>();
        }

        Logger.debug(TAG, "addTable: " + tClass);
        MonitorTable table = new MonitorTable(tClass);

        if (isValidTable(table)) {
            Logger.debug(TAG, "addTable: addTable success");
            tables.add(table);
        }

    }

    /**
     * Runs only when the database file does not exist yet. An SQLException on one table is only
     * logged and ends the loop, which leaves the later tables uncreated.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Logger.debug(TAG, "onCreate: DataBase Create");
        try {
            for (MonitorTable table : tables) {
                table.createTable(connectionSource);
                Logger.debug(TAG, "onCreate: create connectionSource");

            }
        } catch (SQLException e) {
            Logger.error("database create fail", e);
        }
    }

    /**
     * Passes each registered table to its own upgradeTable. As in onCreate, the first SQLException
     * ends the loop and is only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Logger.info(TAG, "数据库升级了 oldVersion = " + oldVersion + " newVersion = " + newVersion);
        try {
            for (MonitorTable table : tables) {
                table.upgradeTable(sqLiteDatabase, connectionSource);
            }
        } catch (SQLException e) {
            Logger.error("database upgrade fail", e);
        }

    }

    /**
     * Returns true only when the list and the table are both non-null and no registered table has
     * the same name. For example, a second addTable(TableHttpMonitor.class) gets false and is not
     * added.
     */
    public boolean isValidTable(MonitorTable table) {
        Logger.debug(TAG, "isValidTable: " + table);
        if (tables == null || table == null) {
            Logger.debug(TAG, "isValidTable: return false");
            return false;
        }

        String tableName = table.getTableName();
        Iterator<MonitorTable> iterator = tables.iterator();
        Logger.debug(TAG, "isValidTable: tableName:" + tableName + "  tables: " + tables.size());
        while (iterator.hasNext()) {
            if (tableName.equals(iterator.next().getTableName())) {
                Logger.debug(TAG, "isValidTable: return false");
                return false;
            }

        }
        Logger.debug(TAG, "isValidTable: return true");
        return true;
    }


    /**
     * Synchronized so that concurrent callers share one cached DAO per simple class name. On
     * SQLException it returns null and caches nothing, so a later call tries again. Two entity
     * classes with the same simple name would share one entry.
     */
    @Override
    public synchronized Dao getDao(Class c) {
        Dao dao = null;
        String className = c.getSimpleName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        } else {
            try {
                dao = super.getDao(c);
                daos.put(className, dao);
            } catch (SQLException e) {
                Logger.error("database operate fail", e);
            }
        }
        return dao;
    }
}
