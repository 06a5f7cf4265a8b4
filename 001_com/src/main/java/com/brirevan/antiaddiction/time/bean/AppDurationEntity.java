/*
 * Holds one app's usage figures as strings and flattens them into a map whose keys are the field
 * names.
 */
package com.brirevan.antiaddiction.time.bean;

import java.util.HashMap;

public class AppDurationEntity{
    /**
     * 功能名称
     */
    public static String funtionName = "anti_duration_stats";
    /**
     * 第三方应用包名
     */
    public String packageName;
    /**
     * 第三方应用进程时长
     */
    public String processTotalTime;
    /**
     * 第三方应用启动次数
     */
    public String startAppCounts;
    /**
     * 第三方应用名称
     */
    public String appName;

    /**
     * 第三方应用前台时长统计
     */
    public String frontTotalTime;

    /* **
     * 第三方应用音乐播放时长
     */
    public String musicTotalTime;

    /**
     * One map per entity, reused by every getHashMap call, so callers all receive the same
     * instance.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * Rewrites all six keys on each call, so the map reflects current field values; unset fields
     * are stored as null values.
     */
    public HashMap<String, String> getHashMap() {

        mHashMap.put("packageName", this.packageName);

        mHashMap.put("processTotalTime", this.processTotalTime);

        mHashMap.put("startAppCounts", this.startAppCounts);

        mHashMap.put("appName", appName);

        mHashMap.put("frontTotalTime", this.frontTotalTime);

        mHashMap.put("musicTotalTime", this.musicTotalTime);

        return mHashMap;
    }
}
