/*
 * Sorts requests into three delay bands by total link time and writes the three counts into the
 * shared result map. Times below the low bound are not counted at all. Example with bounds 500,
 * 1000 and 2000 ms: 400 is ignored, 750 is low, 1500 is medium and 2000 or more is high.
 */
package com.brirevan.i3launcher;

import com.brirevan.base.db.table.TableHttpMonitor;

import java.util.Map;

public class DelayLevelStrategy implements HttpAnalyzer {
    private int lowDelayCount = 0;
    private int mediumDelayCount = 0;
    private int highDelayCount = 0;

    private long lowThresholdMillis = 500L;
    private long mediumThresholdMillis = 1000L;
    private long highThresholdMillis = 2000L;

    private Map<String, String> analysisResult;

    public DelayLevelStrategy(Map<String, String> analysisResult,
                              long lowThresholdMillis,
                              long mediumThresholdMillis,
                              long highThresholdMillis) {
        this.analysisResult = analysisResult;
        this.lowThresholdMillis = lowThresholdMillis;
        this.mediumThresholdMillis = mediumThresholdMillis;
        this.highThresholdMillis = highThresholdMillis;
    }


    @Override
    public void accept(TableHttpMonitor data) {
        if (data == null) {
            return;
        }
        long totalTime = data.getLinkTotalTime();
        // Times below the low bound are outside every band, so they are not counted.
        if (totalTime < lowThresholdMillis) {
            return;
        }
        // Each lower bound is inclusive and each upper bound exclusive. The bands fit together
        // without gaps only when low ≤ medium ≤ high.
        if (lowThresholdMillis <= totalTime && totalTime < mediumThresholdMillis) {
            lowDelayCount++;
        } else if (mediumThresholdMillis <= totalTime && totalTime < highThresholdMillis) {
            mediumDelayCount++;
        } else if (highThresholdMillis <= totalTime) {
            highDelayCount++;
        }
    }

    @Override
    public void setOutput(Map<String, String> analysisResult) {
        this.analysisResult = analysisResult;
    }

    @Override
    public void report() {
        analysisResult.put("low_delay_request_count", String.valueOf(lowDelayCount));
        analysisResult.put("medium_delay_request_count", String.valueOf(mediumDelayCount));
        analysisResult.put("high_delay_request_count", String.valueOf(highDelayCount));
    }
}
