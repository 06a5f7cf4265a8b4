/*
 * Starts the monitoring framework only when SnMonitorSwitchUtil reports it on. startSnMonitor
 * loads two JSON configs from SharedManager, falling back to inline defaults, into
 * DynamicConfigImpl. It then configures LogMonitor and builds an SnMonitor with choreographer,
 * memory-leak, log and network monitors. Finally it starts each monitor by name through
 * MonitorManager. The switch result is kept in the public static snMonitorEnabled.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.snmonitor.collector.config.DynamicConfigImpl;
import com.brirevan.utils.storage.SharedManager;

public class SnMonitorInitTask extends BaseTask {

    private static final String TASK_NAME = "InitSNMonitorTask";

    /**
     * Written on every run, including false when the switch is off, so it always holds the latest
     * check.
     */
    public static boolean snMonitorEnabled;

    public SnMonitorInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(1);
    }

    @Override
    protected int getDefaultThread() {
        return 1;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    public void doTask() {
        startSnMonitor();
    }

    private void startSnMonitor() {
        Logger.info(getLogTag(), "initSNMonitor start1...");
        snMonitorEnabled = SnMonitorSwitchUtil.isSnMonitorOn(appContext);
        if (!snMonitorEnabled) {
            return;
        }
        Logger.info(getLogTag(), "initSNMonitor start2...");
        long startTime = System.currentTimeMillis();
        // A stored "monitor_trace_config" takes precedence over the default; this one goes in as
        // config type 1 and the http limits below as type 2, so the two keys must not be swapped.
        String traceConfig = SharedManager.getInstance(appContext).getString("monitor_trace_config",
                "{\"deadLineTime\":5, \"reset\":1, \"dropCount\":60,"
                        + "\"trace\":{\"enable\": 1,\"deadLineTime\":5, \"reset\":1,"
                        + "\"intervalInMs\":52,"
                        + "\"dropCount\":60,\"writeBufferSize\":1}}");
        DynamicConfigImpl.getInstance().setConfig(traceConfig, 1);

        SnMonitor.Builder builder = new SnMonitor.Builder(LauncherApplication.getInstance());

        String monitorConfig = SharedManager.getInstance(appContext).getString("monitor_config",
                "{\"http\": {\"httpSmallUnitTime\": 60000,"
                        + "\"httpSmallLimit\": 5,\"httpBigUnitTime\": 600000,"
                        + "\"httpBigLimit\": 20,\"httpBackgroundUnitTime\": 1800001,"
                        + "\"httpBackgroundLimit\": 5,\"enable\": 1,\"httpLowDelayLimit\": 501,"
                        + "\"httpMediumDelayLimit\": 1001,\"httpHighDelayLimit\": 2001}}");
        DynamicConfigImpl.getInstance().setConfig(monitorConfig, 2);

        // 日志保留 5 天
        MonitorConfig config = new MonitorConfig.MonitorConfigBuilder()
                .setPath("/sdcard/xtc/ibwatch/logs/com.brirevan.monitor/")
                .setWriteToConsole(false)
                .setTag(appContext.getPackageName())
                .setRetentionMillis(432000000L)
                .setEnabled(true)
                .setEncrypted(true)
                .setWriteToConsole(true)
                .build();

        LogMonitor logMonitor = LogMonitor.getInstance();
        // Applies the config built above, whose retention of 432000000 ms is 5 × 24 × 3600 × 1000.
        logMonitor.setConfig(config);
        ChoreographerMonitor choreographerMonitor = new ChoreographerMonitor();
        MemoryLeakMonitor memoryLeakMonitor = new MemoryLeakMonitor();
        NetworkMonitor networkMonitor = new NetworkMonitor();
        // build() is called for its effect; the object it returns is not kept.
        builder.addMonitor(choreographerMonitor).addMonitor(memoryLeakMonitor).addMonitor(logMonitor)
                .addMonitor(networkMonitor).build();

        // The measured time covers config loading and the build, not the startMonitor calls that
        // follow.
        long coast = System.currentTimeMillis() - startTime;
        Logger.info(getLogTag(), "initSNMonitor finish, coast:" + coast + "ms");
        Logger.info(getLogTag(), "snmonitor, start all monitor...");
        // Monitors start in the order log, choreographer, memory_leak, network_monitor; the keys
        // are plain strings with no compile-time link to the objects added above.
        MonitorManager.getInstance().startMonitor("log");
        MonitorManager.getInstance().startMonitor("choreographer");
        MonitorManager.getInstance().startMonitor("memory_leak");
        MonitorManager.getInstance().startMonitor("network_monitor");
    }

    @Override
    public void release() {

    }
}
