/*
 * Daily jank statistics task run by TimerTaskManager. It loads all stored jank rows from
 * BigDataService and deduplicates them through a HashSet of TableTraceMonitor. For each distinct
 * row with a date other than today, it queries that date's records and has a TraceDataReporter
 * report statistics for them. Passing isTest true also reports today's rows.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.base.db.table.TableTraceMonitor;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JankCountTask implements TimerTask2 {
    private static final String TAG = "JankCountTask";

    public JankCountTask() {

    }

    @Override
    public void execute(Context context) {
        Logger.info(TAG, "snmonitor, JankCountTask is execute...");
        countJank(context, false);
    }

    public void countJank(Context context, boolean isTest) {
        List<TableTraceMonitor> list = BigDataService.getInstance(context).selectAllJankData();
        if (CollectionUtil2.isEmpty(list)) {
            Logger.info(TAG, "snmonitor, 没有卡顿数据...");
            return;
        }
        long startMillis = System.currentTimeMillis();
        Logger.info(TAG, "snmonitor, 去重前 : " + startMillis);
        Set<TableTraceMonitor> dateSet = new HashSet<>();
        // Deduplication relies on TableTraceMonitor's equals and hashCode; the loop below then
        // handles each distinct row once.
        dateSet.addAll(list);
        long endMillis = System.currentTimeMillis();
        Logger.info(TAG, "snmonitor, 去重后耗时 : " + (endMillis - startMillis));
        for (TableTraceMonitor table : dateSet) {
            Logger.info(TAG, "DateTime : " + table.toString());
        }
        TraceDataReporter reporter = new TraceDataReporter(context);
        // Formatted as yyyy-MM-dd, the same string format compared against each row's dateTime.
        String currentDate = dateFormat.format(System.currentTimeMillis());
        for (TableTraceMonitor table : dateSet) {
            if (table.getDateTime() == null) {
                continue;
            }
            // Today's data is skipped, presumably because it is still incomplete, unless isTest is
            // set.
            if (!isTest && currentDate.equals(table.getDateTime())) {
                //当前天数不统计
                Logger.info(TAG, "snmonitor, 当前天数据不统计...");
                continue;
            }
            String dateTime = table.getDateTime();
            Logger.info(TAG, "snmonitor, 待统计天日期 = " + dateTime);
            List<TableTraceMonitor> listDate = BigDataService.getInstance(context).selectJankRecordByDateTime(dateTime);
            for (TableTraceMonitor mTable : listDate) {
                Logger.info(TAG, mTable.toString());
            }
            // One reporter is reused for every date, and setData replaces its input before each
            // reportStatistics call.
            reporter.setData(dateTime, listDate);
            //统计
            reporter.reportStatistics();
        }
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
}
