/*
 * Detects bursts of requests over a longer window with the same sliding-list rule as the
 * one-minute analyzer, using defaults of 20 requests in 10 minutes. Every record given to accept
 * is counted, and report writes the burst count and, if there were bursts, the mean excess per
 * burst.
 */
package com.brirevan.i3launcher;

import com.brirevan.base.db.table.TableHttpMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TenMinuteFrequencyStrategy implements HttpAnalyzer {

    public static final String TAG = "TenMinuteFrequencyStrategy";

    private List<TableHttpMonitor> recentMonitors = new ArrayList<>();
    private Integer threshold = 20;
    private Long windowMillis = 10 * 60 * 1000L;
    private double excessCount;
    private int highFrequencyCount = 0;
    private Map<String, String> analysisResult;

    public TenMinuteFrequencyStrategy(Map<String, String> result, long windowMillis, int threshold) {
        this.analysisResult = result;
        this.windowMillis = windowMillis;
        this.threshold = threshold;
    }

    @Override
    public void accept(TableHttpMonitor httpRequestData) {
        if (recentMonitors.isEmpty()) {
            recentMonitors.add(httpRequestData);
        } else {
            // Example with threshold 20 and a 10 min window: records at 0, 1 and 2 min, then one
            // at 15 min. Each of the three is more than 10 min older than the new one and the list
            // holds fewer than 20, so they are removed one by one and no burst is counted.
            while (recentMonitors.size() > 0) {
                TableHttpMonitor oldestRequest = recentMonitors.get(0);
                if (httpRequestData.getTimestamp() - oldestRequest.getTimestamp() <= windowMillis) {
                    break;
                }
                trimWindow();
            }
            recentMonitors.add(httpRequestData);
        }
    }

    private void trimWindow() {
        // The excess is the number of records beyond threshold, e.g. 23 records with threshold 20
        // add 3.
        if (recentMonitors.size() >= threshold) {
            excessCount += recentMonitors.size() - threshold;
            highFrequencyCount++;
            recentMonitors.clear();
        } else {
            recentMonitors.remove(0);
        }
    }

    @Override
    public void setOutput(Map<String, String> result) {
        this.analysisResult = result;
    }

    @Override
    public void report() {
        // Counts the window still open after the last accept, so a burst at the end of the day is
        // not lost.
        if (recentMonitors.size() >= threshold) {
            excessCount += recentMonitors.size() - threshold;
            highFrequencyCount++;
            recentMonitors.clear();
        }
        analysisResult.put("ten_minute_high_frequency_count", String.valueOf(highFrequencyCount));
        if ((highFrequencyCount) > 0) {
            analysisResult.put("ten_minute_high_frequency_offset", String.valueOf(excessCount / (highFrequencyCount)));
        }
    }
}
