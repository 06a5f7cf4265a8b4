/*
 * Reports network-related analytics events: each static method copies its arguments into a string
 * map and passes it to BehaviorUtil under a fixed event name. wifiTimeoutSwitch and
 * wifiRetransmitRate go through onEvent with the application context. saveNetChangeInfo and
 * saveShutDownType go through onCustomEvent with the caller's context, and phoneOperatorBehavior
 * goes through onAppEvent with no context at all. Only saveNetChangeInfo can decline to report: it
 * first checks the duration and the year of currentGTime, then derives a yyyyMMdd date from that
 * time through TimeUtils. The methods share no state beyond the log tag.
 */
package com.brirevan.initservice.status.network;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PhoneOperatorUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 描述：网络相关埋点（wifi 超时、网络切换、关机方式、重传率、运营商）
 *
 */
public class MonitorBehavior {
    private static final String TAG = "networkMonitorBehavior";

    /**
     * wifi开关管理
     * @param wifiTimeoutStrategy 操作发生时的wifi策略 true默认打开，false默认关闭
     * @param isInvalid 本次操作是否有效。
     * @param timeoutCount 本次连续超时次数。
     * @param continuousTimeoutCount 24小时连续超时次数。
     * @param closeReason 用于埋点区分是wifi连超时后自动调用还是用户手动调用
     */
    public static void wifiTimeoutSwitch(Context context, boolean wifiTimeoutStrategy, boolean isInvalid, int timeoutCount, int continuousTimeoutCount, String closeReason) {
        // Every value is turned into text with String.valueOf, so a null closeReason is sent as
        // the string "null" rather than left out.
        Map<String, String> params = new HashMap<>();
        params.put("wifiTimeoutStrategy", String.valueOf(wifiTimeoutStrategy));
        params.put("isInvalid", String.valueOf(isInvalid));
        params.put("timeoutCount", String.valueOf(timeoutCount));
        params.put("continuousTimeoutCount", String.valueOf(continuousTimeoutCount));
        params.put("closeReason", String.valueOf(closeReason));
        // The application context is passed here, not the context the caller supplied.
        BehaviorUtil.onEvent(context.getApplicationContext(), "Wifi_Timeout_Switch", params);
    }

    /** 
     * 网络切换\无网络期间的信息 进行埋点
     */ 
    public static void saveNetChangeInfo(Context context, int netStatus, long currentGTime, 
                                         long currentETime, long d, int networkTag, 
                                         int netBreakReason, long networkChangedCount, 
                                         int lastLoss) {
        // 86400000 ms is 24 hours; a duration of a day or longer, such as 90000000, is logged as
        // an error and no event is sent.
        if (d >= 86400000L) {
            Logger.error(TAG, "\u5355\u72b6\u6001 duration \u8d85\u8fc7 24\u5c0f\u65f6 , error ! duration = " + d);
            return;
        }

        // 切蛋糕
        int[] ints = TimeUtils.getCalendarElementArray(currentGTime);
        // The array from TimeUtils holds the year, the 1-based month and the day at indices 0 to
        // 2, all in the device's default time zone.
        int year = ints[0];
        // A currentGTime that falls in a year before 2018, such as 0 which gives 1970, is only
        // logged, and the event is dropped.
        if (year < 2018) {
            // 年份比以前还小，不能信
            Logger.warning(TAG, "\u7cfb\u7edf \u5c1a\u672a\u5bf9\u65f6, return --> year = " + year);
            return;
        }
        // Month and day are zero-padded, so 2019, 3, 5 becomes "20190305".
        String date = String.format(Locale.ENGLISH, "%d%02d%02d", year, ints[1], ints[2]);
        Logger.warning(TAG, "Calendar dates --> " + date);

        // 埋点
        Map<String, String> params = new HashMap<>();
        // Numbers become strings by concatenation with an empty string; date is the only field not
        // taken straight from the arguments.
        params.put("network_status", "" + netStatus);
        params.put("currentGTime", "" + currentGTime);
        params.put("currentETime", "" + currentETime);
        params.put("duration", "" + d);
        params.put("network_tag", "" + networkTag);
        params.put("netBreakReason", "" + netBreakReason);
        params.put("networkChangedCount", "" + networkChangedCount);
        params.put("lastLoss", "" + lastLoss);
        params.put("date", date);

        Logger.info(TAG, "\u6700\u7ec8\u57cb\u70b9 netStatus = " + netStatus
                + " , currentGTime = " + currentGTime 
                + " , currentETime = " + currentETime + " , d  = " + d
                + " , connectedNetTag = " + networkTag + " , netBreakReason = " + netBreakReason
                + " , networkChangedCount = " + networkChangedCount 
                + " , lastLoss = " + lastLoss + " , date = " + date);
        
        BehaviorUtil.onCustomEvent(context, "Launcher_network_changed_info", null, null, params);
    }

    /**
     * 关机方式的埋点
     * @param type
     * 1--定时 2--低电 3--高温 4--手动 5--插卡重启
     */
    public static void saveShutDownType(Context context, int type) {
        // type is not checked against the documented range 1 to 5; any int is logged and sent as
        // its decimal text.
        Logger.info(TAG, "\u5173\u673a\u65b9\u5f0f\u57cb\u70b9( 1\u5b9a\u65f6 \u30012\u4f4e\u7535 \u30013\u9ad8\u6e29 \u30014\u624b\u52a8\u30015\u63d2\u5361\u91cd\u542f ) , type = " + type);
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        BehaviorUtil.onCustomEvent(context, "xtc_i11_shutdown_type", null, null, params);
    }

    /**
     * wifi传输重传率埋点
     * @param retransmitRate 重传率
     */
    public static void wifiRetransmitRate(Context context,int retransmitRate) {
        Map<String, String> params = new HashMap<>();
        params.put("retransmitRate", String.valueOf(retransmitRate));
        BehaviorUtil.onEvent(context.getApplicationContext(), "WifiRetransmitRate", params);
    }

    public static void phoneOperatorBehavior(Context context) {
        // Both operator strings go into the map exactly as returned, and the event is sent without
        // a Context.
        String simOperator = PhoneOperatorUtil.getSimOperator(context);
        String realOperator = PhoneOperatorUtil.getRealOperator(context);
        Logger.debug(TAG, "phoneOperatorBehavior: simOperator = [" + simOperator
                + "], realOperator = [" + realOperator + "]");
        Map<String, String> initParams = new HashMap<>();
        initParams.put("simOperator", simOperator);
        initParams.put("realOperator", realOperator);
        BehaviorUtil.onAppEvent("launcher_operator", initParams);
    }

}
