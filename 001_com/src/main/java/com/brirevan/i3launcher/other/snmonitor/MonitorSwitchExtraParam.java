/*
 * Mutable holder for three integer monitor-switch settings; if no setter is called, deadline and
 * reset are 0 and drop count is 60.
 */
package com.brirevan.i3launcher.other.snmonitor;

public class MonitorSwitchExtraParam {
    private int deadLineTime = 0;
    private int reset = 0;
    private int dropCount = 60;

    public int getDeadLineTime() {
        return deadLineTime;
    }

    public void setDeadLineTime(int deadLineTime) {
        this.deadLineTime = deadLineTime;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public int getDropCount() {
        return dropCount;
    }

    public void setDropCount(int dropCount) {
        this.dropCount = dropCount;
    }
}
