/*
 * Builds small string-keyed maps for ANR, method-duration, memory-leak, jank, HTTP-state and
 * exception events and hands them to BehaviorUtil.reportEvent under fixed event IDs. Callers reach
 * it through the lazily created singleton from getInstance. ANR, duration, memory-leak and jank
 * reports pass through upload, which drops the event unless the dynamic config's big-data switch
 * is on. HTTP-state and exception reports call reportEvent directly, so that switch does not
 * affect them. The record methods are synchronized on the singleton; the upload methods are not.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.snmonitor.collector.config.DynamicConfigImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * to upload data to bigdata
 */

public class BigDataHandler {

    /**
     * Singleton that sends events through BehaviorUtil.reportEvent.
     */
    public static final String TAG = "BigDataHandler";
    private List<HashMap> mEventMapList = new ArrayList<>();
    private static BigDataHandler instance;
    private static final String APM_JANK_WATCH_EVENT = "apm_jank_watch";
    private static final String APM_MEMORY_LEAK_WATCH_EVENT = "apm_memory_leak_watch";
    private static final String APM_JANK_WATCH_ANR_EVENT = "apm_jank_watch_anr";

    private BigDataHandler() {

    }

    /**
     * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance.
     */
    public static BigDataHandler getInstance() {
        if (instance == null) {
            synchronized (BigDataHandler.class) {
                if (instance == null) {
                    instance = new BigDataHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Shared gate for the ANR, duration, memory-leak and jank reports. When the switch is off, the
     * event is dropped silently and nothing is kept for later.
     */
    private void upload(Context context, String event, HashMap uploadMap) {
        if (DynamicConfigImpl.getInstance().isOpenBigDataSwitch()) {
            BehaviorUtil.reportEvent(context, event, uploadMap);
        }
    }

    /**
     * 卡顿之ANR事件上报
     *
     * @param context 上下文
     */
    public synchronized void recordAnr(Context context) {
        HashMap map = new HashMap();
        // Each call reports a count of one as the string "1", so repeated ANRs produce repeated
        // events rather than one summed count.
        map.put("anr_times", String.valueOf(1));
        upload(context, APM_JANK_WATCH_ANR_EVENT, map);
    }

    /**
     * 记录方法耗时
     *
     * @param context    上下文
     * @param className  类名
     * @param methodName 方法名
     * @param duration   耗时，单位：毫秒
     */
    public synchronized void recordAopDuration(Context context, String className, String methodName, int duration) {
        HashMap map = new HashMap();
        map.put("aopClassName", className);
        map.put("aopMethodName", methodName);
        // Values are sent as strings; for example, a duration of 250 ms becomes "250".
        map.put("durationTimeInMs", String.valueOf(duration));
        upload(context, "", map);
    }

    /**
     * 内存泄露事件
     *
     * @param context   上下文
     * @param className 存在泄露的类名
     */
    public synchronized void recordMemoryLeak(Context context, String className) {
        HashMap map = new HashMap();
        map.put("memoryLeakClassName", className);
        upload(context, APM_MEMORY_LEAK_WATCH_EVENT, map);
    }

    /**
     * 卡顿：上报
     *
     * @param context   上下文
     * @param uploadMap 上报数据
     */
    public void uploadJank(Context context, HashMap uploadMap) {
        // The caller builds the map, and it is passed as is under the jank event ID.
        upload(context, APM_JANK_WATCH_EVENT, uploadMap);
    }

    private static final String KEY_BEHAVIOR_ID = "launcher_watch_http_monitor"; // 事件ID

    /**
     * 上报网络请求状态
     */
    public void uploadHttpState(Context context, HashMap<String, String> uploadMap) {
        // Unlike upload, this path has no big-data switch check, and any exception from
        // reportEvent is caught and logged so the caller carries on.
        Logger.debug(TAG, "uploadHttpStateData: uploadMap: " + uploadMap);
        try {
            BehaviorUtil.reportEvent(context, KEY_BEHAVIOR_ID, uploadMap);
        } catch (Exception e) {
            Logger.error(TAG, "uploadHttpStateData: ", e);
        }
    }

    public void uploadException(Context context, String error, Exception e) {
        // Nothing is reported without a context or an exception, but a null error string is still
        // stored under "method".
        if (context == null || e == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("method", error);
        // Throwable.getMessage can return null, in which case errorMessage maps to null.
        map.put("errorMessage", e.getMessage());
        map.put("type", "1");
        Logger.debug(TAG, "uploadExceptionInfo: " + map);
        BehaviorUtil.reportEvent(context, "launcher_watch_monitor_error", map);
    }
}
