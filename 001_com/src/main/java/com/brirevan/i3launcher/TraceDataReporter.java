/*
 * Takes a batch of trace monitor rows for one period and counts them into four bands by drop
 * count. It logs the counts, passes them to BigDataHandler for upload, then deletes those rows
 * through BigDataService and empties the list. Call setData before reportStatistics; after a
 * report the list is empty, so a second report does nothing until new data is set.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.base.db.table.TableTraceMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceDataReporter {

    private Context context;
    private List<TableTraceMonitor> monitors;
    private String dateTime;

    private static final String TAG = "TraceDataHandler";

    public TraceDataReporter(Context context) {
        this.context = context;
    }


    /**
     * The list is kept by reference and cleared after reporting, so the caller's own list is
     * emptied too.
     */
    public void setData(String dateTime, List<TableTraceMonitor> monitors) {
        this.dateTime = dateTime;
        this.monitors = monitors;
    }

    public void reportStatistics() {
        if (monitors == null || monitors.size() == 0) {
            return;
        }

        int between_0_30 = 0;
        int between_30_60 = 0;
        int between_60_90 = 0;
        int more_than_90 = 0;
        for (TableTraceMonitor tableTraceMonitor : monitors) {
            int drop = tableTraceMonitor.getDropCount();
            // Lower bounds are inclusive: 30 counts as 30-60, 89 as 60-90, and 90 as more_than_90.
            // Negative counts fall into 0-30.
            if (drop >= 90) {
                more_than_90++;
            } else if (drop >= 60) {
                between_60_90++;
            } else if (drop >= 30) {
                between_30_60++;
            } else {
                between_0_30++;
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("datetime", dateTime);
        map.put("between_0_30", String.valueOf(between_0_30));
        map.put("between_30_60", String.valueOf(between_30_60));
        map.put("between_60_90", String.valueOf(between_60_90));
        map.put("more_than_90", String.valueOf(more_than_90));

        Logger.info(TAG, "snmonitor" + ", " + map.toString());

        BigDataHandler.getInstance().uploadJank(context, map);

        saveAndClear();
    }

    private void saveAndClear() {
        // Deletion follows the upload call directly, without checking any upload result.
        BigDataService.getInstance(context).deleteJankRecords(monitors);

        if (monitors != null) {
            monitors.clear();
        }
        dateTime = "";
    }
}
