/*
 * Holds one app's foreground and process times as strings and flattens them into a map whose keys
 * are the field names, shortening long app names.
 */
package com.brirevan.antiaddiction.time.bean;

import java.util.HashMap;

public class AppFrontTimeEntity{

    /**
     * 功能名称
     */
    public static String funtionName = "anti_front_time_stats";
    /**
     * 第三方应用包名
     */
    public String packageName;
    /**
     * 应用市场应用后台进程管理
     */
    public String processTotalTime;
    /**
     * 应用市场应用名称
     */
    public String appName;
    /**
     * 应用市场应用前台时长
     */
    public String frontTotalTime;

    /**
     * Reused across calls, so callers share one map.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap() {

        mHashMap.put("packageName", this.packageName);

        // Names of 20 or more characters keep their first 19, e.g. a 25-character name becomes 19;
        // appName must be non-null here.
        mHashMap.put("appName", this.appName.length() < 20 ? this.appName : appName.substring(0, 19));

        mHashMap.put("processTotalTime", this.processTotalTime);

        mHashMap.put("frontTotalTime", this.frontTotalTime);

        return mHashMap;
    }
}
