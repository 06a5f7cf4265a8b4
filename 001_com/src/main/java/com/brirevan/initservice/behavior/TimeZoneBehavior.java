/*
 * Reports two time-zone events through BehaviorUtil.reportEvent. One is a watch time-zone change
 * with the zone name and follow type; the other is the result of a time-zone data upload with the
 * reported zone name. Event codes and field keys are private constants, so callers supply only the
 * values.
 */
package com.brirevan.initservice.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 行为分析
 * 使用实例：{@link BehaviorUtil#reportEvent(Context, String, HashMap)}
 */
public class TimeZoneBehavior {
    /**
     * Of the six constants, TIME_ZONE_REPORT and TIME_ZONE_WATCH_CHANGE are event codes; the other
     * four are field keys inside the maps.
     */
    private static final String TIME_ZONE_REPORT = "time_zone_report";//时区自动化数据上报通知
    private static final String TIME_ZONE_WATCH_CHANGE = "time_zone_watch_change";//手表时区变更
    private static final String TIME_ZONE_TYPE = "time_zone_type";//时区变更跟随类型
    private static final String TIME_ZONE_NAME = "time_zone_name";//时区变更名称
    private static final String TIME_ZONE_REPORT_RESULT = "time_zone_report_result";//时区变更上报结果
    private static final String TIME_ZONE_REPORT_NAME = "time_zone_report_name";//时区上报时区名称

    /**
     * 手表时区变更事件
     * @param isAuto 时区跟随类型，以 "true"/"false" 上报
     */
    public static void timeZoneChange(Context context, String timeZoneName, boolean isAuto){
        // Sized for the two entries put below.
        HashMap<String,String> hashMap = new HashMap<>(2);
        hashMap.put(TIME_ZONE_NAME,timeZoneName);
        hashMap.put(TIME_ZONE_TYPE, String.valueOf(isAuto));
        BehaviorUtil.reportEvent(context, TIME_ZONE_WATCH_CHANGE, hashMap);
    }
    /**
     * 数据上报回调结果
     */
    public static void uploadCallback(Context context, String timeZoneReportResult, String timeZoneReportName){
        // Both values go into the map unchanged; HashMap accepts null, so a null result or name is
        // passed on as-is.
        HashMap<String,String> hashMap = new HashMap<>(2);
        hashMap.put(TIME_ZONE_REPORT_RESULT,timeZoneReportResult);
        hashMap.put(TIME_ZONE_REPORT_NAME,timeZoneReportName);
        BehaviorUtil.reportEvent(context, TIME_ZONE_REPORT, hashMap);
    }
}
