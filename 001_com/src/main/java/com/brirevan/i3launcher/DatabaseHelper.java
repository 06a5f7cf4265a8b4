/*
 * Opens the app's SQLite databases in one of two modes, chosen by the constructor. The shared
 * instance from getInstance(Context) uses the fixed name and version. It builds four tables from
 * raw SQL in onCreate, and on upgrade drops and recreates them, so their rows are lost. Instances
 * from getInstance(Context, String) are cached per name and wrap the helper in an ORMLite
 * connection source. They leave schema work to createTable and to an optional DatabaseCallback
 * that receives the lifecycle hooks. Each hook tests whether connectionSource is null to tell the
 * two modes apart.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirevan.im.core.common.LogTag;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库辅助类,用来创建和维护数据(若DB版本升级,就把整个表删除后重建)
 *          <p>主要是创建IM相关的表，以及升级时的删表重建操作</p>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "xtc_im.db";
    /**
     * Only the shared instance uses this version. Raising it makes onUpgrade drop and recreate all
     * four raw tables, discarding their data.
     */
    private static final int DATABASE_VERSION = 15;

    /** 数据库操作单例 */
    private static volatile DatabaseHelper instance = null;

    /** 按库名缓存的实体库(ORMLite)实例 */
    private static final Map<String, DatabaseHelper> INSTANCES = new HashMap<>();

    /** 实体库的连接与打开回调 */
    private ConnectionSource connectionSource;
    /**
     * Set after construction, and may stay null. SQLiteOpenHelper runs the create, upgrade and
     * downgrade hooks when the database is first opened, so the callback must be set before then
     * to receive them.
     */
    private DatabaseCallback openCallback;

    /** 列默认值后缀与删表前缀 */
    private static final String INT_DEFAULT_SUFFIX = " INTEGER DEFAULT 0, ";
    private static final String LONG_DEFAULT_SUFFIX = " LONG DEFAULT 0, ";
    private static final String TEXT_DEFAULT_SUFFIX = " TEXT DEFAULT '', ";
    /**
     * Prefix for the drop statements below. IF EXISTS keeps onUpgrade from failing when a table
     * was never created.
     */
    private static final String DROP_TABLE_PREFIX = "DROP TABLE IF EXISTS ";

    // sever_config 建表语句
    private static final String DOMAIN_TABLE = "CREATE TABLE sever_config( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "domain TEXT DEFAULT \'\', "
            + "ip TEXT DEFAULT \'\', "
            + "port INTEGER DEFAULT 0, "
            + "type INTEGER DEFAULT 0, "
            + "last_status INTEGER DEFAULT 0, "
            + "connect_success_count INTEGER DEFAULT 0, "
            + "connect_failed_count INTEGER DEFAULT 0, "
            + "last_connect_time LONG DEFAULT 0, "
            + "create_time LONG DEFAULT 0, "
            + "update_time LONG DEFAULT 0"
            + ")";

    //  detect_info 建表语句
    private static final String DETECT_INFO_TABLE = "CREATE TABLE detect_info( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "network_tag TEXT DEFAULT \'\', "
            + "retry_count INTEGER DEFAULT 0, "
            + "min_heart INTEGER DEFAULT 0, "
            + "max_heart INTEGER DEFAULT 0, "
            + "heart_step INTEGER DEFAULT 0, "
            + "success_step INTEGER DEFAULT 0, "
            + "stable_buf INTEGER DEFAULT 0, "
            + "stable_keep_time INTEGER DEFAULT 0, "
            + "fail_count_long INTEGER DEFAULT 0, "
            + "fail_count_short INTEGER DEFAULT 0, "
            + "fail_count_stable INTEGER DEFAULT 0, "
            + "is_stable INTEGER DEFAULT 0, "
            + "is_short_step INTEGER DEFAULT 0, "
            + "cur_heart INTEGER DEFAULT 0, "
            + "long_step_failed_count INTEGER DEFAULT 0, "
            + "short_step_failed_count INTEGER DEFAULT 0, "
            + "stable_failed_count INTEGER DEFAULT 0, "
            + "expiry_date LONG DEFAULT 0, "
            + "failed_count INTEGER DEFAULT 0, "
            + "adapt_detect_count INTEGER DEFAULT 0, "
            + "stable_start_time LONG DEFAULT 0, "
            + "unstable_start_time LONG DEFAULT 0, "
            + "record_create_time LONG DEFAULT 0, "
            + "update_time LONG DEFAULT 0"
            + ")";

    //  app_bind 建表语句
    private static final String APPBIND_TABLE = "CREATE TABLE app_bind( "
            + "_id INTEGER PRIMARY KEY  AUTOINCREMENT ,"
            + "pkg_name TEXT DEFAULT \'\', "
            + "rid_tag INTEGER DEFAULT 0, "
            + "create_time LONG DEFAULT 0, "
            + "update_time LONG DEFAULT 0"
            + ")";

    //  account_session 建表语句
    private static final String APPSESSION_TABLE = "CREATE TABLE account_session( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "business_id TEXT DEFAULT \'\', "
            + "business_token TEXT DEFAULT \'\', "
            + "account_id LONG DEFAULT 0, "
            + "account_token TEXT DEFAULT \'\', "
            + "upline_state INTEGER DEFAULT 0, "
            + "create_time LONG DEFAULT 0, "
            + "update_time LONG DEFAULT 0"
            + ")";

    /** 删表语句 */
    private static final String SQL_DROP_SEVER_CONFIG = DROP_TABLE_PREFIX + "sever_config";
    private static final String SQL_DROP_DETECT_INFO = DROP_TABLE_PREFIX + "detect_info";
    private static final String SQL_DROP_APP_BIND = DROP_TABLE_PREFIX + "app_bind";
    private static final String SQL_DROP_ACCOUNT_SESSION = DROP_TABLE_PREFIX + "account_session";

    private static final String TAG = LogTag.tag("DBHelper");

    /**
     * Raw-SQL mode: connectionSource stays null, which routes onCreate and onUpgrade to the
     * built-in table statements.
     */
    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Entity mode: the non-null connectionSource makes every schema hook defer to openCallback
     * instead of the raw SQL.
     */
    private DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        connectionSource = new AndroidConnectionSource(this);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取以实体类建表的数据库(ORMLite)，每个库名一个实例，库版本为应用的版本号
     */
    public static DatabaseHelper getInstance(Context context, String name) {
        synchronized (INSTANCES) {
            DatabaseHelper helper = INSTANCES.get(name);
            if (helper == null) {
                // Fallback when the package lookup throws. SQLiteOpenHelper rejects versions below
                // 1, which is also why Math.max is used; for example, a versionCode of 0 becomes
                // 1.
                int version = 1;
                try {
                    // Because the version tracks versionCode, an app update with a higher code
                    // triggers onUpgrade on these databases, and a lower code triggers
                    // onDowngrade.
                    version = Math.max(1, context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // The application context is preferred because the helper is kept in the static
                // INSTANCES map. The given context is used only when getApplicationContext returns
                // null.
                helper = new DatabaseHelper(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context, name, version);
                INSTANCES.put(name, helper);
            }
            return helper;
        }
    }

    public void setOpenCallback(DatabaseCallback callback) {
        this.openCallback = callback;
    }

    /**
     * 实体对应的表不存在时创建
     */
    public void createTable(Class entityClass) {
        try {
            // Errors are only logged, so a caller cannot tell a failed creation from a successful
            // one.
            TableUtils.createTableIfNotExists(connectionSource, entityClass);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 删除实体表的全部数据
     */
    public void deleteAll(Class entityClass) {
        try {
            // Empties the table but keeps its schema. As in createTable, errors are only logged.
            TableUtils.clearTable(connectionSource, entityClass);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> entityClass) throws SQLException {
        // Unlike createTable and deleteAll, this lets SQLException reach the caller. D, the DAO
        // type, is inferred from the assignment target for entity type T.
        return DaoManager.createDao(connectionSource, entityClass);
    }

    /**
     * Called on every open in either mode, before any create or upgrade hook, so the callback can
     * set connection options such as foreign keys or write-ahead logging.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (openCallback != null) {
            openCallback.onConfigure(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (openCallback != null) {
            openCallback.onOpen(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raw mode keeps SQLiteOpenHelper's default, which refuses a downgrade by throwing. In
        // entity mode a downgrade, for example from installing a lower versionCode, goes to the
        // callback, or is ignored when none is set.
        if (connectionSource == null) {
            super.onDowngrade(db, oldVersion, newVersion);
        } else if (openCallback != null) {
            openCallback.onDowngrade(db, oldVersion, newVersion);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 实体库的表由 createTable 创建
        if (connectionSource != null) {
            if (openCallback != null) {
                openCallback.onCreate(db);
            }
            return;
        }
        Logger.debug(TAG, "create table,sql=" + DOMAIN_TABLE);
        Logger.debug(TAG, "create table,sql=" + DETECT_INFO_TABLE);
        Logger.debug(TAG, "create table,sql=" + APPBIND_TABLE);
        Logger.debug(TAG, "create table,sql=" + APPSESSION_TABLE);

        // All four tables are created in one transaction. If any statement throws, the catch skips
        // setTransactionSuccessful, so endTransaction rolls the whole batch back, and the
        // exception is only logged.
        db.beginTransaction();

        try {
            db.execSQL(DOMAIN_TABLE);
            db.execSQL(DETECT_INFO_TABLE);
            db.execSQL(APPBIND_TABLE);
            db.execSQL(APPSESSION_TABLE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (connectionSource != null) {
            if (openCallback != null) {
                openCallback.onUpgrade(db, oldVersion, newVersion);
            }
            return;
        }
        // Each table is dropped just before its CREATE statement, because the CREATE TABLE strings
        // lack IF NOT EXISTS and would fail on an existing table.
        if (newVersion > oldVersion) {
            Logger.debug(TAG, "update db table ");
            // As in onCreate, a failing statement leaves the transaction unmarked, so the drops
            // are rolled back together with the creates.
            db.beginTransaction();

            try {
                db.execSQL(SQL_DROP_SEVER_CONFIG);
                db.execSQL(DOMAIN_TABLE);
                db.execSQL(SQL_DROP_DETECT_INFO);
                db.execSQL(DETECT_INFO_TABLE);
                db.execSQL(SQL_DROP_APP_BIND);
                db.execSQL(APPBIND_TABLE);
                db.execSQL(SQL_DROP_ACCOUNT_SESSION);
                db.execSQL(APPSESSION_TABLE);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                db.endTransaction();
            }
        }

    }
}
