/*
 * Plain mutable holder for three int settings, maxClickMinute, restartMinute and maxClickCount,
 * each exposed through a getter and setter and printed by name in toString.
 */
package com.brirevan.clockwidget.module.bean;

public class Extra {
    /**
     * No field is validated or given a default, so all three read 0 until set and accept negative
     * values unchanged.
     */
    private int maxClickMinute;
    private int restartMinute;
    private int maxClickCount;

    public int getMaxClickMinute() {
        return maxClickMinute;
    }

    public void setMaxClickMinute(int maxClickMinute) {
        this.maxClickMinute = maxClickMinute;
    }

    public int getRestartMinute() {
        return restartMinute;
    }

    public void setRestartMinute(int restartMinute) {
        this.restartMinute = restartMinute;
    }

    public int getMaxClickCount() {
        return maxClickCount;
    }

    public void setMaxClickCount(int maxClickCount) {
        this.maxClickCount = maxClickCount;
    }

    @Override
    public String toString() {
        return "Extra{" +
                "maxClickMinute=" + maxClickMinute +
                ", restartMinute=" + restartMinute +
                ", maxClickCount=" + maxClickCount +
                '}';
    }
}
