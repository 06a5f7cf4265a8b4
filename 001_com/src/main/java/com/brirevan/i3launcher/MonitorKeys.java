/*
 * String keys for HTTP monitoring counters. They cover high-frequency request totals and offsets
 * over one minute, over ten minutes and in the background, plus the background call count, the
 * low, medium and high delay request counts, and the monitoring duration. They are nested in Keys,
 * so each is implicitly public static final and is referenced as MonitorKeys.Keys.NAME.
 */
package com.brirevan.i3launcher;

public interface MonitorKeys {
    interface Keys {
        /**
         * 一分钟高频请求总次数
         */
        String ONE_MINUTE_HIGH_FREQUENCY_COUNT = "one_minute_high_frequency_count";
        /**
         * 一分钟高频请求偏移量
         */
        String ONE_MINUTE_HIGH_FREQUENCY_OFFSET = "one_minute_high_frequency_offset";

        /**
         * 十分钟高频请求总次数
         */
        String TEN_MINUTE_HIGH_FREQUENCY_COUNT = "ten_minute_high_frequency_count";
        /**
         * 十分钟高频请求偏移量
         */
        String TEN_MINUTE_HIGH_FREQUENCY_OFFSET = "ten_minute_high_frequency_offset";

        /**
         * 后台高频请求总次数
         */
        String BACKGROUND_HIGH_FREQUENCY_COUNT = "background_high_frequency_count";
        /**
         * 后台高频请求偏移量
         */
        String BACKGROUND_HIGH_FREQUENCY_OFFSET = "background_high_frequency_offset";
        /**
         * 后台调用次数
         */
        String BACKGROUND_INVOKE_COUNT = "background_invoke_count";

        /**
         * 低延迟请求计数
         */
        String LOW_DELAY_REQUEST_COUNT = "low_delay_request_count";

        /**
         *中延迟请求计数
         */
        String MEDIUM_DELAY_REQUEST_COUNT = "medium_delay_request_count";

        /**
         * 高延迟请求计数
         */
        String HIGH_DELAY_REQUEST_COUNT = "high_delay_request_count";
        /**
         * 监控时长
         */
        String MONITOR_RECORD_TIME = "monitor_recode_time";
    }
}
