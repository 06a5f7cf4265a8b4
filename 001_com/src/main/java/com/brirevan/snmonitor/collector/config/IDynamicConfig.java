package com.brirevan.snmonitor.collector.config;

/**
 * Typed lookups keyed by plain ints. Each takes the value to return when the key is not handled.
 * ConfigKeyEnum names the settings, and getSwitch's keys 0 to 2 match its first three ordinals.
 */
public interface IDynamicConfig {

    /**
     * 配置文件的key
     */
    enum ConfigKeyEnum {

        //trace 功能是否开启
        config_key_trace_enable,
        //http网络检测功能是否开启
        config_key_http_enable,
        //内存检测是否开启
        config_key_memory_leak_enable,

        //trace trace框架的信息收集的定时任务的 定时时间
        config_key_trace_interval,
        //trace dump 接口的 dump数据的数量,默认为60条
        config_key_trace_dump_drop_count,
        // writeBufferSize
        config_key_trace_write_buffer_size,

        //http_小文件耗时单位
        http_small_unit_time,
        //http_小文件数量上限
        http_small_limit,

        //http_大文件耗时单位
        http_big_unit_time,
        //http_大文件数量上限
        http_big_limit,
        // http_后台耗时单位
        http_bg_unit_time,
        // http_后台数量上限
        http_bg_limit,
        // http_低耗时档次界限
        http_low_delay_limit,
        // http_中耗时档次界限
        http_medium_delay_limit,
        // http_高耗时档次界限
        http_high_delay_limit,

    }


    /**
     * bool类型的配置
     */
    boolean getSwitch(int switchType, boolean defaultValue);


    /**
     * int 类型的配置
     */
    int getIntValue(int configKey, int defaultVal);

    /**
     * long 类型的配置
     */
    long getLongValue(int configKey, long defaultVal);


}
