/*
 * Client for the system service registered as "APMService", through which callers query and update
 * performance-monitoring records and per-package monitor settings. The singleton binds the service
 * once; a missing service surfaces as NoSuchServiceException and nothing is cached. A query comes
 * back as a BulkCursorDescriptor that is wrapped into a local Cursor, and failures become null or
 * -1 rather than exceptions. The column-name arrays and the two index classes must stay in step:
 * each index constant is the position of its column in the matching array, which is how callers
 * read a Cursor queried with that array.
 */
package com.brirevan.ultraframework.app.apm;

import android.content.ContentValues;
import android.database.BulkCursorDescriptor;
import android.database.BulkCursorToCursorAdaptor;
import android.database.Cursor;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.apm.IAppPerformanceMonitorManager;
import com.brirevan.ultraframework.exception.NoSuchServiceException;

/**
 * Description APM check历史数据数据库访问类
 */
public class APMDatabaseHelper {

    /**
     * Final and set only in the private constructor, which throws rather than leaving it null.
     */
    private final IAppPerformanceMonitorManager mService;

    private static APMDatabaseHelper sInstance;

    /**
     * The order here defines ConfigurationTableIndex: for example, COLUMN_DROP_FRAME_THRESHOLD
     * there is 7, and entry 7 here is "drop_frame_threshold". The qualified names let this array
     * refer to constants declared further down; as compile-time constants, they already hold their
     * values.
     */
    public static final String[] CONFIGURATION_TABLE_COLUMNS = {
            APMDatabaseHelper.COLUMN_PKG_NAME,
            APMDatabaseHelper.COLUMN_UI_MONITOR_ENABLE,
            APMDatabaseHelper.COLUMN_EVIL_METHOD_TRACER_ENABLE,
            APMDatabaseHelper.COLUMN_FRAME_TRACER_ENABLE,
            APMDatabaseHelper.COLUMN_STARTUP_TRACER_ENABLE,
            APMDatabaseHelper.COLUMN_BATTERY_MONITOR_ENABLE,
            APMDatabaseHelper.COLUMN_METHOD_COST_TIME_THRESHOLD,
            APMDatabaseHelper.COLUMN_DROP_FRAME_THRESHOLD,
            APMDatabaseHelper.COLUMN_ACTIVITY_LAUNCH_TIME_THRESHOLD,
            APMDatabaseHelper.COLUMN_SQL_MONITOR_ENABLE,
            APMDatabaseHelper.COLUMN_MAIN_THREAD_SQL_COST_TIME_THRESHOLD
    };

    /**
     * 要访问的数据库
     */
    public static final String DB_NAME = "/data/system/apm.db";

    /**
     * 历史数据查找
     */
    public static final String APM_DATA_TABLE = "apm_data";

    /**
     * 配置查找表
     */
    public static final String CONFIGURATION_TABLE = "apm_configuration";

    /**
     * 包名
     */
    public static final String COLUMN_PKG_NAME = "package_name";

    /**
     * 类型
     */
    public static final String COLUMN_TYPE = "type";

    /**
     * 时间戳
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";

    /**
     * 年
     */
    public static final String COLUMN_YEAR = "year";

    /**
     * 月
     */
    public static final String COLUMN_MONTH = "month";

    /**
     * 日
     */
    public static final String COLUMN_DAY = "day";

    /**
     * 小时
     */
    public static final String COLUMN_HOUR = "hour";

    /**
     * 分钟
     */
    public static final String COLUMN_MINUTE = "minute";

    /**
     * 秒
     */
    public static final String COLUMN_SECOND = "second";

    /**
     * 详细的信息
     */
    public static final String COLUMN_JSON_DATA = "json_data";

    /**
     * 数据是否已上报
     */
    public static final String COLUMN_UPLOADED = "uploaded";

    /**
     * 记录ID
     */
    public static final String COLUMN_ID = "_id";

    /**
     * UI监测开关
     */
    public static final String COLUMN_UI_MONITOR_ENABLE = "ui_monitor_enable";

    /**
     * 坏毛病方法追踪开关
     */
    public static final String COLUMN_EVIL_METHOD_TRACER_ENABLE = "evil_method_tracer_enable";

    /**
     * 丢帧采集开关
     */
    public static final String COLUMN_FRAME_TRACER_ENABLE = "frame_tracer_enable";

    /**
     * 启动过慢采集开关
     */
    public static final String COLUMN_STARTUP_TRACER_ENABLE = "startup_tracer_enable";

    /**
     * 能耗查看开关
     */
    public static final String COLUMN_BATTERY_MONITOR_ENABLE = "battery_monitor_enable";

    /**
     * 方法执行时间阈值
     */
    public static final String COLUMN_METHOD_COST_TIME_THRESHOLD = "method_cost_time_threshold";

    /**
     * 丢帧数目阀值
     */
    public static final String COLUMN_DROP_FRAME_THRESHOLD = "drop_frame_threshold";

    /**
     * Activity启动时间阈值
     */
    public static final String COLUMN_ACTIVITY_LAUNCH_TIME_THRESHOLD = "activity_launch_time_threshold";

    /**
     * SQL监测开关
     */
    public static final String COLUMN_SQL_MONITOR_ENABLE = "sql_monitor_enable";

    /**
     * 主线程SQL耗时阈值
     */
    public static final String COLUMN_MAIN_THREAD_SQL_COST_TIME_THRESHOLD = "main_thread_sql_cost_time_threshold";

    /**
     * 历史数据查找表行对应的列的序号
     */
    public class APMDataTableIndex {
        /**
         * These positions match APM_DATA_TABLE_COLUMNS, so they hold for a Cursor whose projection
         * is that array in that order.
         */
        public static final int COLUMN_TIMESTAMP = 0;
        public static final int COLUMN_YEAR = 1;
        public static final int COLUMN_MONTH = 2;
        public static final int COLUMN_DAY = 3;
        public static final int COLUMN_HOUR = 4;
        public static final int COLUMN_MINUTE = 5;
        public static final int COLUMN_SECOND = 6;
        public static final int COLUMN_PKG_NAME = 7;
        public static final int COLUMN_TYPE = 8;
        public static final int COLUMN_JSON_DATA = 9;
        public static final int COLUMN_UPLOADED = 10;
        public static final int COLUMN_ID = 11;
    }

    /**
     * The order here defines APMDataTableIndex: position 7 is "package_name", matching
     * COLUMN_PKG_NAME = 7, and "_id" comes last at 11. Adding a column means placing it at the
     * same position in both.
     */
    public static final String[] APM_DATA_TABLE_COLUMNS = {
            COLUMN_TIMESTAMP,
            COLUMN_YEAR,
            COLUMN_MONTH,
            COLUMN_DAY,
            COLUMN_HOUR,
            COLUMN_MINUTE,
            COLUMN_SECOND,
            COLUMN_PKG_NAME,
            COLUMN_TYPE,
            COLUMN_JSON_DATA,
            COLUMN_UPLOADED,
            COLUMN_ID
    };

    /**
     * 配置查找表行对应的列的序号
     */
    public class ConfigurationTableIndex {
        /**
         * Valid for a Cursor queried with CONFIGURATION_TABLE_COLUMNS as its projection, in that
         * order.
         */
        public static final int COLUMN_PKG_NAME = 0;
        public static final int COLUMN_UI_MONITOR_ENABLE = 1;
        public static final int COLUMN_EVIL_METHOD_TRACER_ENABLE = 2;
        public static final int COLUMN_FRAME_TRACER_ENABLE = 3;
        public static final int COLUMN_STARTUP_TRACER_ENABLE = 4;
        public static final int COLUMN_BATTERY_MONITOR_ENABLE = 5;
        public static final int COLUMN_METHOD_COST_TIME_THRESHOLD = 6;
        public static final int COLUMN_DROP_FRAME_THRESHOLD = 7;
        public static final int COLUMN_ACTIVITY_LAUNCH_TIME_THRESHOLD = 8;
        public static final int COLUMN_SQL_MONITOR_ENABLE = 9;
        public static final int COLUMN_MAIN_THREAD_SQL_COST_TIME_THRESHOLD = 10;
    }

    /**
     * 获取APMDatabaseHelper实例
     * @return 实例
     */
    public static APMDatabaseHelper getsInstance() throws NoSuchServiceException{
        // A failed constructor throws before the assignment, which leaves sInstance null so the
        // next call tries the lookup again.
        if (sInstance == null)
                sInstance = new APMDatabaseHelper();

        return sInstance;
    }

    /**
     * 查询数据库
     * @param columns 查询列
     * @param selection 查询条件，where语句，条件用?替代
     * @param selectionArgs 条件填充
     * @param groupBy 分组字段
     * @param having having子句，用于对分组后的统计结果做条件限制
     * @param orderBy 排序字段
     * @return 查询结果的Cursor接口，调用失败时为null
     */
    public Cursor queryAPMDatabase(String[] columns, String selection, String[] selectionArgs, String groupBy,
                                   String having, String orderBy) {
        BulkCursorDescriptor desc;
        BulkCursorToCursorAdaptor adaptor;
        try {
            // The service returns a descriptor of a remote bulk cursor. initialize attaches the
            // adaptor to it, so the caller gets an ordinary Cursor whose rows are fetched through
            // that descriptor.
            desc = mService.queryAPMDatabase(columns, selection, selectionArgs, groupBy, having, orderBy);
            adaptor = new BulkCursorToCursorAdaptor();
            adaptor.initialize(desc);
            // Returned open, so the caller owns the Cursor and is responsible for closing it.
            return adaptor;
        } catch (RemoteException e) {
        }

        return null;
    }

    /**
     * 更新数据库
     * @param values 更新字段
     * @param selection where语句，条件用?
     * @param selectionArgs 条件填充
     * @return 更新的行数，调用失败时为-1
     */
    public int updateAPMDatabase(ContentValues values, String selection, String[] selectionArgs) {
        // Stays -1 when the binder call throws, which separates a failure from a successful update
        // that matched 0 rows.
        int rows = -1;
        try {
            rows = mService.updateAPMDatabase(values, selection, selectionArgs);
        } catch (RemoteException e) {
        }

        return rows;
    }

    /**
     * getServiceOrThrow raises ServiceNotFoundException when no service has that name. It is
     * rethrown as NoSuchServiceException, so callers handle a single checked type.
     */
    private APMDatabaseHelper() throws NoSuchServiceException {
        try {
            mService = IAppPerformanceMonitorManager.Stub.asInterface(ServiceManager
                    .getServiceOrThrow("APMService"));
        } catch (ServiceManager.ServiceNotFoundException ex) {
            throw new NoSuchServiceException("missing APMService");
        }
    }
}
