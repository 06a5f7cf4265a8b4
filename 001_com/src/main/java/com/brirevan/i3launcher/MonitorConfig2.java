/*
 * Config object whose construction runs the apply hook of a ConfigInitializer, built through the
 * nested builder.
 */
package com.brirevan.i3launcher;

import com.brirevan.snmonitor.collector.config.IDefaultConfig;

public class MonitorConfig2 implements IDefaultConfig {

    private MonitorConfig2(ConfigInitializer initializer) {
        initializer.apply();
    }

    public static class MonitorConfigBuilder {

        private ConfigInitializer initializer;

        public MonitorConfigBuilder setInitializer(ConfigInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        /**
         * setInitializer must be called first: the constructor calls apply straight away, so a
         * null initializer throws NullPointerException.
         */
        public MonitorConfig2 build() {
            return new MonitorConfig2(initializer);
        }
    }
}
