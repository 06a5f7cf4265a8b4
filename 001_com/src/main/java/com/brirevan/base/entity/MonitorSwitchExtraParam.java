/*
 * Monitoring switch parameters: report period 30, reset flag 0 and drop-count threshold 60. These
 * defaults stand until a setter replaces them.
 */
package com.brirevan.base.entity;

public class MonitorSwitchExtraParam {
    //上报的周期
    private int deadLineTime = 30;
    //是否重置
    private int reset = 0;
    //掉帧数多少上报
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
