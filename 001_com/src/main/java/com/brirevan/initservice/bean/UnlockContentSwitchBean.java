/*
 * Holds a single integer step random time, defaulting to 0, with a getter, a setter and a toString
 * that prints it.
 */
package com.brirevan.initservice.bean;

/**
 * 解封内容开关。
 */
public class UnlockContentSwitchBean {
    // 步骤的随机时间。
    private int stepRandomTime;

    public int getStepRandomTime() {
        return stepRandomTime;
    }

    public void setStepRandomTime(int stepRandomTime) {
        this.stepRandomTime = stepRandomTime;
    }

    @Override
    public String toString() {
        return "UnlockContentSwitchBean{" +
                "stepRandomTime=" + stepRandomTime +
                '}';
    }
}
