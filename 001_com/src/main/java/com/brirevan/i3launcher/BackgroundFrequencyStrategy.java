/*
 * Counts bursts of background HTTP requests; records that are null or not flagged as background
 * are skipped before anything is counted. The remaining records form a list that spans at most one
 * window, measured from its oldest entry. When a new record lies past the window of the oldest,
 * trimWindow either closes a burst or drops that oldest entry. report closes the last window and
 * writes three values into the shared result map: the burst count, the background request count
 * and the mean excess per burst.
 */
package com.brirevan.i3launcher;

import com.brirevan.base.db.table.TableHttpMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BackgroundFrequencyStrategy implements HttpAnalyzer {

    public static final String TAG = "BackGroundFrequencyStrategy";

    private List<TableHttpMonitor> recentMonitors = new ArrayList<>();
    private Integer threshold = 5;
    private Long windowMillis = 30 * 60 * 1000L;
    private double excessCount;
    private int highFrequencyCount = 0;
    private int backgroundInvokeCount = 0;
    private Map<String, String> analysisResult;

    public BackgroundFrequencyStrategy(Map<String, String> analysisResult, long windowMillis, int threshold) {
        this.analysisResult = analysisResult;
        this.windowMillis = windowMillis;
        this.threshold = threshold;
    }

    @Override
    public void accept(TableHttpMonitor httpRequestData) {
        if (httpRequestData == null || !httpRequestData.getBackground()) {
            Logger.info(TAG, "pushDBHttpRequestData: not need analyse");
            return;
        }
        // Counts every background record, whether or not it ends up inside a burst.
        backgroundInvokeCount++;
        if (recentMonitors.isEmpty()) {
            recentMonitors.add(httpRequestData);
        } else {

            // Example with threshold 5 and a 30 min window: records at 0, 1, 2, 3, 4 and 5 min,
            // then one at 40 min. 40 − 0 exceeds 30, so the six form one burst with excess 1 and
            // the list restarts at 40 min. A record exactly windowMillis after the oldest still
            // stays in the window.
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
        // A burst clears the whole list, not just its head, so no record is counted in two bursts.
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
        // Closes the window still open after the last accept with the same rule trimWindow uses.
        if (recentMonitors.size() >= threshold) {
            excessCount += recentMonitors.size() - threshold;
            highFrequencyCount++;
            recentMonitors.clear();
        }
        analysisResult.put("background_high_frequency_count", String.valueOf(highFrequencyCount));
        analysisResult.put("background_invoke_count", String.valueOf(backgroundInvokeCount));
        // The offset key is written only when a burst was found, so it is missing rather than NaN.
        if ((highFrequencyCount) > 0) {
            analysisResult.put("background_high_frequency_offset", String.valueOf(excessCount / (highFrequencyCount)));
        }
    }
}
