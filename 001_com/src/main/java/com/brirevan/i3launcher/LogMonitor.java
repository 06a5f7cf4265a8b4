/*
 * Singleton monitor whose start and stop only switch the enabled flag of its MonitorConfig. The
 * with methods build a default config on first use and then change single fields. start and stop
 * need a config already set through setConfig or one of the with methods.
 */
package com.brirevan.i3launcher;

public class LogMonitor extends BaseMonitor {

    private MonitorConfig config;

    private LogMonitor() {

    }

    static class SingletonHolder {
        private static final LogMonitor INSTANCE = new LogMonitor();
    }

    public static LogMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public MonitorConfig getConfig() {
        return config;
    }

    public void setConfig(MonitorConfig config) {
        this.config = config;
    }

    public LogMonitor withPath(String path) {
        if (config == null) {
            config = createDefaultConfig();
        }
        config.setPath(path);
        return this;
    }

    public LogMonitor withTag(String tag) {
        if (config == null) {
            config = createDefaultConfig();
        }
        config.setTag(tag);
        return this;
    }

    public LogMonitor withRetentionMillis(long retentionMillis) {
        if (config == null) {
            config = createDefaultConfig();
        }
        config.setRetentionMillis(retentionMillis);
        return this;
    }

    @Override
    public void start() {
        // Throws NullPointerException if no config has been set or built yet.
        config.enabled = true;
    }

    @Override
    public void stop() {
        config.enabled = false;
    }

    private MonitorConfig createDefaultConfig() {
        return new MonitorConfig.MonitorConfigBuilder()
                .setPath("/sdcard/xtc/ibwatch/logs/com.brirevan.monitor/")
                .setWriteToConsole(false)
                .setRetentionMillis(5 * 24 * 3600 * 1000)   // 单位毫秒
                .setEnabled(true)
                .setEncrypted(true)
                .setWriteToConsole(true)
                .build();
    }

    @Override
    public String getName() {
        // Name MonitorManager uses to find, start and stop this monitor.
        return MonitorManager.LOG;
    }


}
