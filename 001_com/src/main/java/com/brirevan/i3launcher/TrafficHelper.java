/*
 * Sends commands to the traffic service by starting it with an intent that carries the service
 * action, this app's package, an integer command code under "request_command" and any values that
 * command needs. Each public method sends one command with its arguments as extras. Refresh,
 * date-range and warning requests are debounced with a five-second window, and each keeps its own
 * last-sent time. lastRequestMillis is shared scratch space for the current call time. All state
 * is static, so the throttling applies to every caller in the process.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

/**
 * @describe 对外提供接口的辅助类
 */
public class TrafficHelper {

    // 预警类型
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_WARNING = 1;
    public static final int TYPE_THRESHOLD = 2;

    private static final String TAG = "TrafficHelper";

    private static final String SERVICE_ACTION = "com.brirevan.traffic.service.TrafficService";
    private static final String PACKAGE_NAME = "com.brirevan.i3launcher";
    private static final String EXTRA_COMMAND = "request_command";

    /**
     * 上报流量重置日
     */
    public static void sendCycleDay(Context context, int cycleDay) {
        Intent intent = new Intent(SERVICE_ACTION);
        // Setting the package limits the action to this app's component, so no other app's service
        // receives the command.
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_COMMAND, 17);
        intent.putExtra("value",cycleDay);
        context.startService(intent);
    }

    /**
     * 阈值
     */
    public static void sendThreshold(Context context, int threshold) {
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_COMMAND, 19);
        intent.putExtra("value",threshold);
        context.startService(intent);

    }


    /**
     * 达到阈值关闭网络后，通知服务上报服务器
     */
    public static void sendThresholdCloseNet(Context context, int threshold) {
        Logger.debug(TAG, "达到阈值后关闭网络后，打开网络上报服务器:");
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_COMMAND, 23);
        intent.putExtra("value",threshold);
        context.startService(intent);

    }

    /**
     * 发送查询请求
     */
    public static void requestDateRangeQuery(Context context, String startDate, String endData){
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_COMMAND, 15);
        // The end date travels under the "endData" key, here and in requestDateRange, so a
        // receiver must read that exact key.
        intent.putExtra("startDate",startDate);
        intent.putExtra("endData",endData);
        context.startService(intent);

    }

    //防止连击
    private static final long INTERVAL_REFRESH = 5 * 1000L;
    /**
     * Shared by all three debounced methods to hold the current call time; only the per-method
     * fields decide whether a call is dropped.
     */
    private static long lastRequestMillis;
    private static long lastRefreshMillis;

    public static void requestRefresh(Context context){
        lastRequestMillis = System.currentTimeMillis();
        // If the last send was at 9000 ms, a call at 12000 ms is dropped (3000 < 5000) and does
        // not move lastRefreshMillis, so the window counts from the last real send; the first call
        // always passes because the field starts at 0.
        if (lastRequestMillis - lastRefreshMillis < INTERVAL_REFRESH) {
            return;
        }
        lastRefreshMillis = lastRequestMillis;

        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_COMMAND, 13);
        context.startService(intent);
    }
    private static final long INTERVAL_QUERY = 5 * 1000L;
    private static long lastDateQueryMillis;

    /**
     * 发送时间范围类查询请求
     */
    public static void requestDateRange(Context context, String startDate, String endDate){
        lastRequestMillis = System.currentTimeMillis();
        if (lastRequestMillis - lastDateQueryMillis < INTERVAL_QUERY) {
            return;
        }
        lastDateQueryMillis = lastRequestMillis;

        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_COMMAND, 11);
        intent.putExtra("startDate",startDate);
        intent.putExtra("endData",endDate);
        context.startService(intent);
    }

    /**
     * 发送提醒值，不带手机号
     */
    public static void sendValue(Context context, int value) {
        // Passing null still puts the "mobileId" extra, so the service finds the key with no
        // value.
        sendMobileIdValue(context, value, null);
    }

    /**
     * 添加手机号参数
     */
    public static void sendMobileIdValue(Context context, int value, String mobileId) {
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_COMMAND, 21);
        intent.putExtra("value", value);
        intent.putExtra("mobileId", mobileId);
        context.startService(intent);
    }


    private static final long INTERVAL_WARNING = 5 * 1000L;
    private static long lastWarningMillis;

    public static void sendWarning(Context context, int type, long data) {
        TrafficHelper.lastRequestMillis = System.currentTimeMillis();
        // Checks its own lastWarningMillis, so a recent refresh or date query does not block a
        // warning.
        if (TrafficHelper.lastRequestMillis - lastWarningMillis < INTERVAL_WARNING) {
            return;
        }
        lastWarningMillis = TrafficHelper.lastRequestMillis;

        Logger.debug(TAG, "sendWarning:type=" + type + ";data=" + data);

        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(PACKAGE_NAME);
        intent.putExtra(EXTRA_COMMAND, 5);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        context.startService(intent);
    }

}
