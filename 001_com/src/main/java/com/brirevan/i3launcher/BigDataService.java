/*
 * Stores two kinds of monitoring data in a local database and reads them back by date or all at
 * once: jank entries that carry a frame drop count, and HTTP entries. It does this through two
 * MonitorDao instances, one per table class. One shared instance is built from the first Context
 * passed in, and both DAOs and the date formatter are reused by every call. Every public method
 * catches any Exception, reports it through BigDataHandler with a label and logs it, so callers
 * never see a failure: writes do nothing and queries return null or an empty list instead.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.brirevan.base.db.table.TableHttpMonitor;
import com.brirevan.base.db.table.TableTraceMonitor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigDataService {
    private static final String TAG = "BigDataServiceImpl";
    private static BigDataService instance;
    /**
     * Turns a millisecond timestamp into the day string kept in TableTraceMonitor's dateTime
     * column: four-digit year, two-digit month and two-digit day in the default time zone.
     * selectJankRecordByDateTime matches only strings in this same form.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private MonitorDao<TableHttpMonitor> httpDao;
    private MonitorDao<TableTraceMonitor> traceDao;
   private Context context;

    private BigDataService(Context context) {
        this.context = context;
        this.httpDao = new MonitorDao<TableHttpMonitor>(context, TableHttpMonitor.class);
        this.traceDao = new MonitorDao<TableTraceMonitor>(context, TableTraceMonitor.class);
    }

    /**
     * Lazy double-checked creation. Only the Context from the first call is kept, and later calls
     * return the existing instance whatever Context they pass.
     */
    public static BigDataService getInstance(Context context) {
        if (instance == null) {
            synchronized (BigDataService.class) {
                if (instance == null) {
                    instance = new BigDataService(context);
                }
            }
        }

        return instance;
    }

    /**
     * Builds one jank row from the count and the timestamp. The day string comes from the same
     * timestamp, so two records a few milliseconds apart across local midnight fall on different
     * days.
     */
    public void addJankRecord(int dropCount, long recordTimeStamp) {

        try {
            TableTraceMonitor uploadRecord = new TableTraceMonitor();

            uploadRecord.setDropCount(dropCount);

            uploadRecord.setHappenTimeStamp(recordTimeStamp);

            // DateFormat.format(Object) accepts the boxed long as milliseconds since the epoch.
            uploadRecord.setDateTime(dateFormat.format(recordTimeStamp));

            traceDao.insert(uploadRecord);
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "addJankRecord", e);
            Logger.error(TAG, "addJankRecord: ", e);
        }

    }


    public void deleteJankRecords(List<TableTraceMonitor> jankdataList) {
        try {
            traceDao.delete(jankdataList);
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "deleteJankRecords", e);
            Logger.error(TAG, "deleteJankRecords: ", e);
        }
    }

    public void addTraceData(List<TableTraceMonitor> list) {
        try {
            traceDao.insertBatch(list);
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "addTraceData", e);
            Logger.error(TAG, "addTraceData: ", e);
        }
    }

    public void updateJankRecord(TableTraceMonitor uploadRecord) {
        try {
            traceDao.update(uploadRecord);
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "update", e);
            Logger.error(TAG, "update: ", e);
        }
    }


    /**
     * Matches the dateTime column exactly, so the argument must use the year-month-day form
     * written by addJankRecord. Returns null rather than an empty list if the query or the logging
     * before it throws.
     */
    public List<TableTraceMonitor> selectJankRecordByDateTime(String dateTime) {
        List<TableTraceMonitor> jankRecordList = null;
        try {
            Logger.info(TAG,"数据表信息 表名 : " + traceDao.getDao().getDataClass().getName());
            Field[] fields = traceDao.getDao().getDataClass().getDeclaredFields();
            for (int i = 0; i < fields.length - 1; i++) {
                Logger.info(TAG,"field信息 : " +fields[i].getName());
            }
            jankRecordList = traceDao.getDao().queryBuilder().where().eq("dateTime", dateTime).query();
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "selectJankRecordByDateTime", e);
            Logger.error(TAG, "selectJankRecordByDateTime: ", e);
        }
        return jankRecordList;
    }


    /**
     * Returns every jank row, or null if the query fails. The size log runs inside the try, so a
     * failure there also yields null.
     */
    public List<TableTraceMonitor> selectAllJankData() {
        List<TableTraceMonitor> jankRecordList = null;
        try {
            jankRecordList = traceDao.getDao().queryForAll();
            Logger.info(TAG,"jank list size = " + jankRecordList.size() );
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "selectAllJankData", e);
            Logger.error(TAG, "selectAllJankData: ", e);
        }
        return jankRecordList;
    }

    public void insertHttpData(TableHttpMonitor httpData) {
        try {
            httpDao.insert(httpData);
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "insertHttpData", e);
            Logger.error(TAG, "insertHttpData: ", e);
        }
    }

    /**
     * A null or empty list returns early with a debug log, so no batch insert and no error report
     * happen for it.
     */
    public void insertHttpDataForBatch(List<TableHttpMonitor> httpData) {
        try {
            if (null == httpData || httpData.size() == 0){
                Logger.debug(TAG, "insertHttpDataForBatch: data is null");
                return;
            }

            httpDao.insertBatch(httpData);
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "insertHttpDataForBatch", e);
            Logger.error(TAG, "insertHttpDataForBatch: ", e);
        }
    }

    /**
     * Filters through a one-entry map keyed by the column name date, and passes timestamp with a
     * true flag as the ordering arguments to queryByFieldsOrdered. The result may be null on
     * failure, and its size is logged only when it is non-null.
     */
    public List<TableHttpMonitor> queryLocalHttpDataByDate(String today) {
        List<TableHttpMonitor> localHttpDataList = null;
        try {
            Map<String, Object> sqlQueryArgs = new HashMap<>(2);
            sqlQueryArgs.put("date", today);
            localHttpDataList = httpDao.queryByFieldsOrdered(sqlQueryArgs, "timestamp", true);

            if (null != localHttpDataList){
                Logger.debug(TAG, "queryLocalHttpDataByDate: " + localHttpDataList.size());
            }
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "queryLocalHttpDataByDate", e);
            Logger.error(TAG, "queryLocalHttpDataByDate: ", e);
        }
        return localHttpDataList;
    }

    /**
     * Grouping by the date column gives one row per distinct date in ascending order, and only
     * each row's date is kept. The result list exists before the query runs, so a failed query
     * returns an empty list rather than null.
     */
    public List<String> queryAllHttpDate() {
        List<TableHttpMonitor> localHttpDataList = null;
        List<String> result = new ArrayList<>();
        try {
            QueryBuilder<TableHttpMonitor, ?> queryBuilder = httpDao.getDao().queryBuilder();
            queryBuilder.groupBy("date");
            queryBuilder.orderBy("date", true);
            localHttpDataList = queryBuilder.query();
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "queryAllHttpDate", e);
            Logger.error(TAG, "queryAllHttpDate: ", e);
        }
        Logger.debug(TAG, "queryAllHttpDate: " + localHttpDataList);
        if (!CollectionUtil2.isEmpty(localHttpDataList)) {
            for (TableHttpMonitor tableHttpMonitor : localHttpDataList) {
                result.add(tableHttpMonitor.getDate());
            }
        }
        return result;
    }

    /**
     * Deletes exactly the given rows and logs the count the DAO returns.
     */
    public void clearAllLocalHttpData(List<TableHttpMonitor> localHttpDataList) {
        try {
            int result = httpDao.delete(localHttpDataList);

            Logger.debug(TAG, "clearAllLocalHttpData: result:" + result);
        } catch (Exception e) {
            BigDataHandler.getInstance().uploadException(this.context, "clearAllLocalHttpData", e);
            Logger.error(TAG, "clearAllLocalHttpData: ", e);
        }
    }
}
