/*
 * Single shared access point for behavior records in Behavior.db, built on the generic
 * DatabaseDao. It keeps an in-memory recordCount that inserts and deletes adjust only when the
 * underlying call reports success. loadRecordCount and clearAll instead reload that count from the
 * database. Before each insert, once the count reaches 2000, the oldest records by trigTime are
 * trimmed away. Queries fetch records by status, ordered by trigTime and paged by offset.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.brirevan.bigdata.report.db.DbRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportDao extends DatabaseDao<DbRecord> {
    private static final String TAG = "ReportDao";
    /**
     * Starts at 0 until loadRecordCount runs, so trimming cannot begin before then unless inserts
     * alone reach the cap.
     */
    private long recordCount = 0;
    private static long MAX_RECORD_COUNT = 2000;
    private static long DELETE_BATCH_SIZE = 500;

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ReportDao instance;

    public static ReportDao getInstance() {
        if (instance == null) {
            synchronized (ReportDao.class) {
                if (instance == null) {
                    instance = new ReportDao();
                }
            }
        }
        return instance;
    }

    private ReportDao() {
        super(AppContext.getApplication(), DbRecord.class, "Behavior.db");
    }

    public void loadRecordCount() {
        recordCount = getCount();
        Logger.info(TAG, "init: \u5927\u6570\u636e\u6570\u636e\u5e93\u5f53\u524d\u6570\u636e\u6570\u91cf: " + recordCount);
    }

    /**
     * Trimming happens before the insert, so the table can briefly hold 2000 rows plus the new
     * one.
     */
    public synchronized boolean insertRecord(ContentValues contentValues) {
        checkAndTrim();
        boolean isInsert = insert(new DbRecord(contentValues));
        if (isInsert) {
            recordCount ++;
        }
        return isInsert;
    }

    /**
     * Trimming runs once for the whole batch, so a large array can push the table well past 2000
     * rows. A null array throws when the loop starts.
     */
    public synchronized boolean insertRecords(ContentValues[] contentValuesArray) {
        checkAndTrim();
        List<DbRecord> dbRecords = new ArrayList<>();
        for (ContentValues contentValues : contentValuesArray) {
            dbRecords.add(new DbRecord(contentValues));
        }
        boolean isInsert = insertForBatch(dbRecords);
        if (isInsert) {
            recordCount += dbRecords.size();
        }
        return isInsert;
    }

    /**
     * A null or empty list returns false without touching the database.
     */
    public synchronized boolean deleteRecords(List<DbRecord> dbRecordList) {
        if (dbRecordList == null || dbRecordList.size() == 0) {
            return false;
        }
        boolean isDelete = deleteForBatch(dbRecordList);
        if (isDelete) {
            recordCount -= dbRecordList.size();
        }
        return isDelete;
    }

    /**
     * On success, the count drops by exactly one, whatever the number of rows that matched the id.
     */
    public synchronized boolean deleteById(int id) {
        Map<String, Object> columnMap = new HashMap<>();
        columnMap.put("id", id);
        boolean isDelete = deleteByColumnName(columnMap);
        if (isDelete) {
            recordCount --;
        }
        return isDelete;
    }

    public List<DbRecord> queryPagesByStatus(int status, long count) {
        return queryForPagesByOrder("status", status, "trigTime", true, 0L, count);
    }

    /**
     * pageIndex counts from zero: pageIndex 2 with pageSize 50 skips 100 records.
     */
    public List<DbRecord> queryPageByStatus(int status, long pageIndex, long pageSize) {
        return queryForPagesByOrder("status", status, "trigTime", true, pageIndex * pageSize, pageSize);
    }

    public List<DbRecord> queryByStatus(int status) {
        return queryByColumnName("status", status);
    }

    public List<DbRecord> queryAll() {
        return queryForAll();
    }

    /**
     * The count is reloaded from the database rather than set to 0, so it still reflects the real
     * table if clearing failed.
     */
    public boolean clearAll() {
        boolean isClear = clearTableData();
        recordCount = getCount();
        return isClear;
    }

    private void checkAndTrim() {
        if (recordCount >= MAX_RECORD_COUNT) {
            deleteOverflow();
        }
    }

    /**
     * Records older than the one at offset 500 are removed, and the count is then reloaded from
     * the database. It is reloaded because records sharing a trigTime can make the number deleted
     * differ from 500. Example: with 2000 records at distinct times, 500 are deleted and 1500
     * remain.
     */
    private void deleteOverflow() {
        int deleteCount = deleteBeforeTrigTime(DELETE_BATCH_SIZE);
        recordCount = getCount();
        Logger.info(TAG, "deleteMoreData: \u5927\u6570\u636e \u6570\u636e\u5e93\u6570\u636e\u8fc7\u591a\uff0c\u5220\u9664 " + deleteCount + " \u6761\u6570\u636e, \u5f53\u524d\u6570\u636e\u5e93\u5269\u4f59\u6570\u636e\u6570\u76ee: " + recordCount);
    }

    // Deletes every record whose trigTime is older than the record found at the given offset
    public int deleteBeforeTrigTime(long count) {
        int deleteCount = 0;
        // If the table holds no record at that offset, nothing is deleted and 0 is returned.
        List<DbRecord> dbRecordList = queryForPagesByOrder("trigTime", true, count, 1L);
        if (dbRecordList == null || dbRecordList.size() == 0) {
            return deleteCount;
        }
        try {
            DeleteBuilder<DbRecord, Integer> deleteBuilder = getDao().deleteBuilder();
            // The comparison is strictly less-than, so the record at the offset and every record
            // sharing its trigTime are kept.
            deleteBuilder.where().lt("trigTime", dbRecordList.get(0).getTrigTime());
            deleteCount = deleteBuilder.delete();
        } catch (SQLException e) {
            // The SQL failure happens before deleteCount is assigned, so 0 is returned.
            Logger.error(TAG, "deleteReportByTrigTime: ", e);
        }
        return deleteCount;
    }
}
