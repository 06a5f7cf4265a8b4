/*
 * Holds one monitor's file path, tag, retention, encryption, console and enabled settings as
 * public mutable fields. Instances come only from MonitorConfigBuilder, because the constructor is
 * private. Afterwards path, tag and retention can be changed through chaining setters and the
 * flags by direct field access, as LogMonitor does with enabled.
 */
package com.brirevan.i3launcher;

import com.brirevan.snmonitor.collector.config.IDefaultConfig;

public class MonitorConfig implements IDefaultConfig {
    public String path;//文件路径
    public String tag;//tag
    /**
     * Milliseconds, as shown by LogMonitor's default of 432,000,000 for five days.
     */
    public long retentionMillis;//文件保留时间
    public boolean encrypted;//是否加密
    public boolean writeToConsole;//是否需要写入Console
    public boolean enabled;//是否允许写入

    /**
     * Parameter order differs from field order; build passes its arguments in this order.
     */
    private MonitorConfig(boolean enabled, boolean writeToConsole, String tag, long retentionMillis, String path, boolean encrypted) {
        this.enabled = enabled;
        this.writeToConsole = writeToConsole;
        this.tag = tag;
        this.retentionMillis = retentionMillis;
        this.path = path;
        this.encrypted = encrypted;
    }

    /**
     * Changes this instance in place and returns it for chaining; callers holding the same object
     * see the change.
     */
    public MonitorConfig setPath(String path) {
        this.path = path;
        return this;
    }

    public MonitorConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public MonitorConfig setRetentionMillis(long retentionMillis) {
        this.retentionMillis = retentionMillis;
        return this;
    }


    /**
     * Unset builder fields stay false, null or 0, so a config built without setters is disabled
     * and has no path.
     */
    public static class MonitorConfigBuilder {
        private boolean writeToConsole;//是否需要写入Console
        private boolean enabled;//是否允许写入
        private String tag;//tag
        private long retentionMillis;//文件保留时间
        private String path;//文件路径
        private boolean encrypted;//是否加密

        public MonitorConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public MonitorConfigBuilder setWriteToConsole(boolean writeToConsole) {
            this.writeToConsole = writeToConsole;
            return this;
        }

        public MonitorConfigBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public MonitorConfigBuilder setRetentionMillis(long retentionMillis) {
            this.retentionMillis = retentionMillis;
            return this;
        }

        public MonitorConfigBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public MonitorConfigBuilder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public MonitorConfig build() {
            return new MonitorConfig(enabled, writeToConsole, tag, retentionMillis, path, encrypted);
        }
    }
}
