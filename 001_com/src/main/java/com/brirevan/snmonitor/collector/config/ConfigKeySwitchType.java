/*
 * A source-retained annotation that groups the int switch keys: trace 0, http 1, memory leak 2.
 * The annotation is dropped at compile time.
 */
package com.brirevan.snmonitor.collector.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConfigKeySwitchType {

    /**
     * http接口流量统计开关
     */
    int config_key_http_enable = 1;

    /**
     * Trace 埋点开关
     */
    int config_key_trace_enable = 0;

    /**
     * 内存泄露检测开关
     */
    int config_key_memory_leak_enable = 2;

}
