/*
 * Counts bursts of requests within a short window over every record it is given, with no
 * background filter. The list keeps records whose time lies within windowMillis of its oldest
 * entry. When a new record falls past that window, trimWindow closes a burst if the list reached
 * threshold, or else drops the oldest entry. report closes the last window, then writes the burst
 * count and the mean excess per burst.
 */
package com.brirevan.i3launcher;

import com.brirevan.base.db.table.TableHttpMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OneMinuteFrequencyStrategy implements HttpAnalyzer {

    public static final String TAG = "OneMinuteFrequencyStrategy";

    private List<TableHttpMonitor> recentMonitors = new ArrayList<>();
    private Integer threshold = 5;
    private Long windowMillis = 60 * 1000L;
    private double excessCount;
    private int highFrequencyCount = 0;
    private Map<String, String> analysisResult;

    public OneMinuteFrequencyStrategy(Map<String, String> analysisResult, long windowMillis, int threshold) {
        this.analysisResult = analysisResult;
        this.windowMillis = windowMillis;
        this.threshold = threshold;
    }

    @Override
    public void accept(TableHttpMonitor httpRequestData) {
        if (recentMonitors.isEmpty()) {
            recentMonitors.add(httpRequestData);
        } else {
            // Example with threshold 5 and a 60 000 ms window: records at 0, 10, 20, 30, 40 and 50
            // s, then one at 70 s. 70 − 0 > 60, so six records form one burst with excess 6 − 5 =
            // 1, and the list restarts at 70 s. The reported offset is then 1 / 1 = 1.0.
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
        // Clears the whole list, so the loop in accept ends right after a burst is counted.
        if (recentMonitors.size() >= threshold) {
            excessCount += recentMonitors.size() - threshold;
            highFrequencyCount++;
            recentMonitors.clear();
        } else {
            recentMonitors.remove(0);
        }
    }

    @Override
    public void setOutput(Map<String, String> analysisResult) {
        this.analysisResult = analysisResult;
    }

    @Override
    public void report() {
        if (recentMonitors.size() >= threshold) {
            excessCount += recentMonitors.size() - threshold;
            highFrequencyCount++;
            recentMonitors.clear();
        }
        analysisResult.put("one_minute_high_frequency_count", String.valueOf(highFrequencyCount));
        // The offset key appears only when at least one burst was found.
        if ((highFrequencyCount) > 0) {
            analysisResult.put("one_minute_high_frequency_offset", String.valueOf(excessCount / (highFrequencyCount)));
        }
    }
}
