/*
 * Wraps an IDynamicConfig and reads the sample interval, jank threshold and batch size from it,
 * with defaults 52, 5 and 1. These are the same key and default pairs that ChoreographerMonitor
 * reads directly. Instances are created only through the Builder.
 */
package com.brirevan.i3launcher;

import com.brirevan.snmonitor.collector.config.IDefaultConfig;
import com.brirevan.snmonitor.collector.config.IDynamicConfig;

public class MonitorDefaultConfig implements IDefaultConfig {

    private IDynamicConfig config;

    private MonitorDefaultConfig(IDynamicConfig config) {
        this.config = config;
    }

    public int getSampleInterval() {
        return config.getIntValue(4, 52);
    }

    public int getJankThreshold() {
        return config.getIntValue(5, 5);
    }

    public int getMaxRecords() {
        return config.getIntValue(6, 1);
    }

    public void apply(int appStatus) {

    }

    public static class Builder {
        private IDynamicConfig config;

        public Builder setConfig(IDynamicConfig config) {
            this.config = config;
            return this;
        }

        /**
         * setConfig must be given a non-null config before build, because each getter calls into
         * it.
         */
        public MonitorDefaultConfig build() {
            return new MonitorDefaultConfig(config);
        }
    }
}
