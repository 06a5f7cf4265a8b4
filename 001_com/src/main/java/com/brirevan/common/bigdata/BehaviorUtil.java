package com.brirevan.common.bigdata;

import android.content.Context;

import com.brirevan.i3launcher.BigDataAgent;
import com.brirevan.i3launcher.BloomFilter;
import com.brirevan.i3launcher.CollectConfigManager;
import com.brirevan.i3launcher.CollectFilterConfig;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TimedEvent;
import com.brirevan.initservice.behavior.net.WhitelistResponseBody;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 用户行为埋点入口。
 * 每条埋点由功能名 functionName、模块 moduleDetail、采集/安全级别、触发值 trigValue 和扩展字段组成；
 * 三参数的形式中第三个参数是 Map 时作为扩展字段，否则作为触发值。
 * 每条埋点以 TimedEvent 交给 BigDataAgent.addEvent，进入大数据上报。
 */
public class BehaviorUtil {

    private static final String TAG = "BehaviorUtil";

    /**
     * CPU 监控的采样间隔
     */
    private static final long CPU_MONITOR_INTERVAL_MIN = 10;

    private static volatile boolean started;
    private static volatile String watchId;
    private static volatile String buildVersion;
    private static volatile BigDataAgent agent;

    private static ScheduledExecutorService cpuMonitorExecutor;
    private static ScheduledFuture<?> cpuMonitorFuture;

    private static void track(Context context, String functionName, String moduleDetail,
            String collectLevel, String securityLevel, String trigValue, Map<String, ?> extras) {
        Map<String, Object> record = new HashMap<>();
        record.put("functionName", functionName);
        record.put("moduleDetail", moduleDetail);
        record.put("dataCollectLevel", collectLevel);
        record.put("dataSecurityLevel", securityLevel);
        record.put("trigValue", trigValue);
        record.put("trigTime", System.currentTimeMillis());
        record.put("page", context == null ? null : context.getClass().getName());
        record.put("extend", extras);
        record.put("userId", watchId);
        record.put("appVer", buildVersion);
        Logger.info(TAG, (started ? "behavior " : "behavior (not started) ") + record);

        TimedEvent event = new TimedEvent();
        event.functionName = functionName;
        event.moduleDetail = moduleDetail;
        event.dataCollectLevel = collectLevel;
        event.dataSecurityLevel = securityLevel;
        event.trigValue = trigValue;
        event.trigTime = System.currentTimeMillis();
        event.page = context == null ? null : context.getClass().getName();
        HashMap<String, String> eventExtras = new HashMap<>();
        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                eventExtras.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        event.setExtras(eventExtras);
        (agent != null ? agent : BigDataAgent.getInstance()).addEvent(event);
    }

    @SuppressWarnings("unchecked")
    private static void track(Context context, String functionName, Object value) {
        if (value instanceof Map) {
            track(context, functionName, null, null, null, null, (Map<String, ?>) value);
        } else {
            track(context, functionName, null, null, null, value == null ? null : String.valueOf(value), null);
        }
    }

    // ---- (context, functionName) ----

    public static void onEvent(Context context, String functionName) {
        track(context, functionName, null);
    }

    public static void reportEvent(Context context, String functionName) {
        track(context, functionName, null);
    }

    public static void countEvent(Context context, String functionName) {
        track(context, functionName, null);
    }

    public static void reportEventWithoutParams(Context context, String functionName) {
        track(context, functionName, null);
    }

    // ---- (functionName, extras)，无 Context ----

    public static void recordEvent(String functionName, Map<String, ?> extras) {
        track(null, functionName, extras);
    }

    public static void onAppEvent(String functionName, Map<String, ?> extras) {
        track(null, functionName, extras);
    }

    // ---- (context, functionName, extras 或 trigValue) ----

    public static void onEvent(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void reportEvent(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void recordEvent(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void customEvent(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void logEvent(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void onEventWithParams(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void record(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void report(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void reportData(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void recordSimpleEvent(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    public static void reportClickEvent(Context context, String functionName, Object value) {
        track(context, functionName, value);
    }

    // ---- (context, functionName, moduleDetail, trigValue, extras) ----

    public static void reportEvent(Context context, String functionName, String moduleDetail,
            String trigValue, Map<String, ?> extras) {
        track(context, functionName, moduleDetail, null, null, trigValue, extras);
    }

    public static void reportEvent(Context context, String functionName, String trigValue, Map<String, ?> extras) {
        track(context, functionName, null, null, null, trigValue, extras);
    }

    public static void recordEvent(Context context, String functionName, String moduleDetail,
            String trigValue, Map<String, ?> extras) {
        track(context, functionName, moduleDetail, null, null, trigValue, extras);
    }

    public static void onCustomEvent(Context context, String functionName, String moduleDetail,
            String trigValue, Map<String, ?> extras) {
        track(context, functionName, moduleDetail, null, null, trigValue, extras);
    }

    // ---- (context, functionName, moduleDetail, collectLevel, securityLevel, trigValue, extras) ----

    public static void reportEventWithStatus(Context context, String functionName, String moduleDetail,
            String collectLevel, String securityLevel, String trigValue, Map<String, ?> extras) {
        track(context, functionName, moduleDetail, collectLevel, securityLevel, trigValue, extras);
    }

    /**
     * 补录一条带原始时间的埋点（如崩溃进程缓存的埋点）
     */
    public static void addBehavior(Context context, String functionName, long timestamp, Map<String, ?> extras) {
        track(context, functionName, null, null, null, String.valueOf(timestamp), extras);
    }

    /**
     * 设置埋点交付的 BigDataAgent
     */
    public static void init(BigDataAgent bigDataAgent) {
        agent = bigDataAgent;
    }

    /**
     * 开始统计（主进程启动时调用）
     */
    public static void start() {
        started = true;
    }

    public static void reportBootUp(Context context) {
        track(context, "boot_up", null, null, null, String.valueOf(System.currentTimeMillis()), null);
    }

    public static void setWatchId(String id) {
        watchId = id;
    }

    public static void setBuildVersion(String version) {
        buildVersion = version;
    }

    /**
     * 服务端下发的埋点过滤配置（json，白名单各项）交给入库过滤：白名单外的功能名不入库，
     * A 级名单记在 blackList、C 级名单记在 whiteList（UserBehaviorProvider 按此定级）
     */
    public static void setFilterConfig(String config) {
        Logger.info(TAG, "filter config: " + config);
        List<WhitelistResponseBody> funcs = JSONUtil.toCollection(config, List.class, WhitelistResponseBody.class);
        if (funcs == null || funcs.isEmpty()) {
            return;
        }
        BloomFilter whitelist = new BloomFilter(funcs.size(), 0.01);
        List<String> levelA = new ArrayList<>();
        List<String> levelC = new ArrayList<>();
        for (WhitelistResponseBody func : funcs) {
            whitelist.add(func.getFunctionName());
            if ("A".equals(func.getDataCollectLevel())) {
                levelA.add(func.getFunctionName());
            } else if ("C".equals(func.getDataCollectLevel())) {
                levelC.add(func.getFunctionName());
            }
        }
        CollectFilterConfig filter = CollectConfigManager.getConfig().filterConfig;
        filter.setBlackList(levelA);
        filter.setWhiteList(levelC);
        filter.setFilterHandler(whitelist);
    }

    public static void onScreenOn() {
        track(null, "screen_on", null, null, null, String.valueOf(System.currentTimeMillis()), null);
    }

    public static void onScreenOff() {
        track(null, "screen_off", null, null, null, String.valueOf(System.currentTimeMillis()), null);
    }

    public static void startMonitor(Context context) {
        startCpuMonitor(context);
    }

    /**
     * 定时上报本进程在每个采样间隔内使用的 CPU 时间
     */
    public static synchronized void startCpuMonitor(final Context context) {
        if (cpuMonitorFuture != null) {
            return;
        }
        if (cpuMonitorExecutor == null) {
            cpuMonitorExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        final long[] last = {android.os.Process.getElapsedCpuTime(), android.os.SystemClock.elapsedRealtime()};
        cpuMonitorFuture = cpuMonitorExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long cpu = android.os.Process.getElapsedCpuTime();
                long now = android.os.SystemClock.elapsedRealtime();
                HashMap<String, String> extras = new HashMap<>();
                extras.put("cpuTimeMs", String.valueOf(cpu - last[0]));
                extras.put("wallTimeMs", String.valueOf(now - last[1]));
                last[0] = cpu;
                last[1] = now;
                track(context, "cpu_monitor", null, null, null, null, extras);
            }
        }, CPU_MONITOR_INTERVAL_MIN, CPU_MONITOR_INTERVAL_MIN, TimeUnit.MINUTES);
    }

    public static synchronized void stopMonitor() {
        if (cpuMonitorFuture != null) {
            cpuMonitorFuture.cancel(false);
            cpuMonitorFuture = null;
        }
    }
}
