/*
 * Request body for thresholdCallback, carrying a watch id and an int threshold. The threshold is
 * stored as given, with no range check.
 */
package com.brirevan.traffic.net.bean;

public class ThresholdCallbackBean {

    private String watchId;

    private int threshold;

    public ThresholdCallbackBean() {
    }

    /**
     * The Integer threshold is unboxed on assignment, so passing null throws NullPointerException.
     */
    public ThresholdCallbackBean(String watchId, Integer threshold) {
        this.watchId = watchId;
        this.threshold = threshold;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ThresholdCallbackBean{");
        sb.append("watchId='").append(watchId).append('\'');
        sb.append(", threshold=").append(threshold);
        sb.append('}');
        return sb.toString();
    }
}
