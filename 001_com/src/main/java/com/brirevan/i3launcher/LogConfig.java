package com.brirevan.i3launcher;

/**
 * 性能监控日志的配置
 */
public class LogConfig {

    final String tag;

    LogConfig(Builder builder) {
        this.tag = builder.tag;
    }

    public static class Builder {

        private String tag;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
