/*
 * Holds the timing state of a boot loading view: delay bounds chosen once at construction from a
 * system property, the time the view was shown, and a pause flag. Data counts as ready only after
 * recordShowTime has run and while loading is not paused.
 */
package com.brirevan.i3launcher;

import com.brirevan.ultraframework.os.SystemProperties;

public class BootLoadingViewData {
    private final String TAG = "BootLoadingViewData";
    private long shownAt;
    private boolean loadingPaused;
    private final int INITIAL_DELAY = 0;
    private final int MAX_DELAY_MS = 2000;
    private final int MIN_DELAY_MS = 5000;
    private int minDelayTime;
    private int maxDelayTime;


    public BootLoadingViewData() {
        // When the property is false or unset, the bounds are min 0 ms and max 2000 ms; when it is
        // true, both bounds are 5000 ms.
        if (!SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            this.minDelayTime = INITIAL_DELAY;
            this.maxDelayTime = MAX_DELAY_MS;
        } else {
            this.minDelayTime = MIN_DELAY_MS;
            this.maxDelayTime = MIN_DELAY_MS;
        }
        Logger.debug(TAG, "maxDelayTime: " + maxDelayTime + ",minDelayTime: " + minDelayTime);
}

    public boolean isDataReady() {
        // shownAt stays 0 until recordShowTime runs, so a freshly built object is never ready.
        return !loadingPaused && shownAt != 0;
    }

    public void setLoadingPaused(boolean loadingPaused) {
        this.loadingPaused = loadingPaused;
    }

    public long getShownAt() {
        return shownAt;
    }

    public void recordShowTime() {
        this.shownAt = System.currentTimeMillis();
    }

    public int getMinDelayTime() {
        return minDelayTime;
    }

    public int getMaxDelayTime() {
        return maxDelayTime;
    }

    public boolean isLoadingPaused() {
        return loadingPaused;
    }
}
