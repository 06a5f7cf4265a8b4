/*
 * Holds one scheduled task's set time, delay and executed flag as plain mutable fields with
 * package-level accessors and no checks.
 */
package com.brirevan.i3launcher;

/**
 * 调度任务的基础类型
 */
class BaseSchedulerTask {
    private long setTime;
    private long delayTime;
    private boolean executed;

    BaseSchedulerTask() {
    }

    long getSetTime() {
        return setTime;
    }

    void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    long getDelayTime() {
        return delayTime;
    }

    void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    boolean isExecuted() {
        return executed;
    }

    void setExecuted(boolean executed) {
        this.executed = executed;
    }

    @Override
    public String toString() {
        // hashCode is included so log lines can tell apart task objects whose field values are
        // equal.
        return "BaseSchedulerTask{" +
                "setTime=" + setTime +
                ", delayTime=" + delayTime +
                ", isExecuted=" + executed +
                ", hashCode=" + hashCode() +
                '}';
    }
}
