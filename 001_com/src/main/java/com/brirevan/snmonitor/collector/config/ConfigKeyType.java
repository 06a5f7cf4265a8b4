/*
 * A source-retained annotation that groups the int config keys. Key 1 is the big-data switch, 4–6
 * are the trace settings, 7–16 are the HTTP enable flag, intervals, limits and delay thresholds,
 * and 17 is the memory-leak analyze size. Values 2 and 3 are not used here. Since the annotation
 * is dropped at compile time, any new key must keep a value distinct from the existing ones.
 */
package com.brirevan.snmonitor.collector.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConfigKeyType {

    /**
     * 所有上报项开关
     */
    int config_key_big_data_switch = 1;

    /**
     * 响应方式下的，dump数据的接口执行时间间隔
     */
    int config_key_trace_interval = 4;

    /**
     * 响应方式下的，dump数据的数据丢弃数量
     */
    int config_key_trace_dump_drop_count = 5;

    /**
     * trace埋点写入缓冲区大小
     */
    int config_key_trace_write_buffer_size = 6;

    /**
     * http整体采集任务是否开启
     */
    int http_monitor_enable = 7;

    /**
     * 小包的间隔时长
     */
    int http_small_unit_time = 8;

    /**
     * 单位时间内上传小包的上限值
     */
    int http_small_limit = 9;
    /**
     * 大包的间隔时长
     */
    int http_big_unit_time = 10;
    /**
     * 单位时间内上传大包的上限值
     */
    int http_big_limit = 11;
    /**
     * These are the background HTTP interval and limit keys; by name they pair with
     * httpBackgroundUnitTime and httpBackgroundLimit.
     */
    int http_bg_unit_time = 12;
    int http_bg_limit = 13;

    /**
     * 接口延迟预警阀值 < 普通接口延迟
     */
    int http_low_delay_limit = 14;
    /**
     * 接口延迟预警阀值 < 接口健康异常延迟
     */
    int http_medium_delay_limit = 15;
    /**
     * 接口延迟预警阀值 < 接口健康异常延迟（高）
     */
    int http_high_delay_limit = 16;

    /**
     * 内存泄露峰值比较New的个数
     */
    int key_memory_analyze_size = 17;

}
