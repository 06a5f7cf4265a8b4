/*
 * Plain holder for automatic restart settings: a list of time intervals, a boot time in hours, a
 * plugin delay in minutes and two flags choosing whether the launcher and the system restart. It
 * only stores and returns these values and does not check or combine them.
 */
package com.brirevan.initservice.bean;

import java.util.List;

/**
 * 自动重启配置
 */
public class AutoRebootConfig {

    // 重启时间段
    private List<TimeInterval> timeIntervalList;
    // 开机时间（小时）
    private float bootTimeInHours;
    // 插件延迟时间（分钟）
    private float pluginDelayTimeInMins;
    // 是否重启 Launcher
    private boolean rebootLauncher;
    // 是否重启系统
    private boolean rebootSystem;

    /**
     * Leaves the list null, both times 0 and both flags false until setters run.
     */
    public AutoRebootConfig() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through
     * getTimeIntervalList.
     */
    public AutoRebootConfig(List<TimeInterval> timeIntervalList, float bootTimeInHours,
            float pluginDelayTimeInMins, boolean rebootLauncher, boolean rebootSystem) {
        this.timeIntervalList = timeIntervalList;
        this.bootTimeInHours = bootTimeInHours;
        this.pluginDelayTimeInMins = pluginDelayTimeInMins;
        this.rebootLauncher = rebootLauncher;
        this.rebootSystem = rebootSystem;
    }

    public List<TimeInterval> getTimeIntervalList() {
        return timeIntervalList;
    }

    public void setTimeIntervalList(List<TimeInterval> timeIntervalList) {
        this.timeIntervalList = timeIntervalList;
    }

    public float getBootTimeInHours() {
        return bootTimeInHours;
    }

    public void setBootTimeInHours(float bootTimeInHours) {
        this.bootTimeInHours = bootTimeInHours;
    }

    public boolean isRebootLauncher() {
        return rebootLauncher;
    }

    public void setRebootLauncher(boolean rebootLauncher) {
        this.rebootLauncher = rebootLauncher;
    }

    public boolean isRebootSystem() {
        return rebootSystem;
    }

    public void setRebootSystem(boolean rebootSystem) {
        this.rebootSystem = rebootSystem;
    }

    public float getPluginDelayTimeInMins() {
        return pluginDelayTimeInMins;
    }

    public void setPluginDelayTimeInMins(float pluginDelayTimeInMins) {
        this.pluginDelayTimeInMins = pluginDelayTimeInMins;
    }

    /**
     * Prints every field, showing the intervals through the list's own toString, or null.
     */
    @Override
    public String toString() {
        return "AutoRebootConfig{"
                + "timeIntervalList=" + timeIntervalList
                + ", bootTimeInHours=" + bootTimeInHours
                + ", pluginDelayTimeInMins=" + pluginDelayTimeInMins
                + ", rebootLauncher=" + rebootLauncher
                + ", rebootSystem=" + rebootSystem
                + '}';
    }
}
