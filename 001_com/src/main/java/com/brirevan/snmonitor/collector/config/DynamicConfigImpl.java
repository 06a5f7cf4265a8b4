/*
 * Holds the collector's runtime configuration in one lazily created singleton that keeps a
 * DynamicConfigData object parsed from JSON. setConfig either merges sections into that object or
 * replaces it, depending on the SwitchType passed in. The typed getters read single values from
 * its trace, http and memory-leak sections by int key, and fall back to the caller's default for
 * keys they don't handle. getConfig serializes the current object back to JSON. All readers and
 * writers share the one dynamicConfigData field without any locking.
 */
package com.brirevan.snmonitor.collector.config;

import com.brirevan.i3launcher.Logger;
import com.brirevan.utils.encode.JSONUtil;

public class DynamicConfigImpl implements IDynamicConfig {

    public static final String TAG = "DynamicConfigImpl";

    /**
     * setConfig replaces this object outright for SWITCH_ALL or any unlisted type, and updates it
     * section by section for the other types; the getters always read whichever object is current.
     */
    private DynamicConfigData dynamicConfigData;

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DynamicConfigImpl dynamicConfig;

    private DynamicConfigImpl() {
        // An empty object is created first because setConfig with type 1 copies sections into the
        // existing object instead of assigning a new one.
        dynamicConfigData = new DynamicConfigData();
        String config = "{\"deadLineTime\":30, \"reset\":1, \"dropCount\":60,\"trace\":{\"enable\": 0,\"deadLineTime\":30, \"reset\":1,\"intervalInMs\":52,\"dropCount\":60,\"writeBufferSize\":1}}";
        // init default config
        setConfig(config,1);
    }

    public static DynamicConfigImpl getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (dynamicConfig == null) {
            synchronized (DynamicConfigImpl.class) {
                if (dynamicConfig == null) {
                    dynamicConfig = new DynamicConfigImpl();

                }
            }
        }
        return dynamicConfig;
    }

    public void setConfig(String config,int type) {
        // SWITCH_MEMORY_LEAK and SWITCH_TRACE run the same copy, taking both the trace and
        // memoryLeak sections from the parsed JSON, so a payload for either type replaces both
        // sections.
        if (type==SwitchType.SWITCH_MEMORY_LEAK){
            DynamicConfigData configData = JSONUtil.fromJSON(config, DynamicConfigData.class);
            dynamicConfigData.setTrace(configData.getTrace());
            dynamicConfigData.setMemoryLeak(configData.getMemoryLeak());
        }else if (type==SwitchType.SWITCH_TRACE){
            DynamicConfigData configData = JSONUtil.fromJSON(config, DynamicConfigData.class);
            dynamicConfigData.setTrace(configData.getTrace());
            dynamicConfigData.setMemoryLeak(configData.getMemoryLeak());
        }else if (type==SwitchType.SWITCH_HTTP){
            DynamicConfigData configData = JSONUtil.fromJSON(config, DynamicConfigData.class);
            dynamicConfigData.setHttp(configData.getHttp());
        }else {
            // Any other type, including SWITCH_ALL, swaps in a new object, so a big-data flag set
            // earlier through setBigDataSwitch is lost unless the new JSON sets it.
            dynamicConfigData = JSONUtil.fromJSON(config, DynamicConfigData.class);
        }
        Logger.debug(TAG, "setConfig: "+config+"\n dynamicConfigData :"+dynamicConfigData);
    }

    public String getConfig() {
        // When dynamicConfigData is null, this returns the same literal the constructor parses
        // instead of serializing anything.
        if (dynamicConfigData != null) {
            return JSONUtil.toJSON(dynamicConfigData);
        } else {
            return "{\"deadLineTime\":30, \"reset\":1, \"dropCount\":60,\"trace\":{\"enable\": 0,\"deadLineTime\":30, \"reset\":1,\"intervalInMs\":52,\"dropCount\":60,\"writeBufferSize\":1}}";
        }
    }

    @Override
    public boolean getSwitch(int switchType, boolean defaultValue) {
        // With no config object this returns false, not defaultValue.
        if (dynamicConfigData == null) {
            return false;
        }
        boolean result = false;
        switch (switchType) {
            // trace
            case ConfigKeySwitchType.config_key_trace_enable:
                // A section counts as enabled when its stored enable value is 0; the default trace
                // config has enable 0, so config_key_trace_enable yields true.
                result = dynamicConfigData.getTrace().getEnable()==0;
                break;
            // http
            case ConfigKeySwitchType.config_key_http_enable:
                result = dynamicConfigData.getHttp().getEnable()==0;
                break;

            // memory leak
            case ConfigKeySwitchType.config_key_memory_leak_enable:
                result = dynamicConfigData.getMemoryLeak().getEnable()==0;
                break;

            // Keys without a case return the caller's defaultValue.
            default:
                result =  defaultValue;
                break;
        }

        return result;
    }

    @Override
    public int getIntValue(int configKey, int defaultValue) {
        if (dynamicConfigData == null) {
            return defaultValue;
        }
        int value = defaultValue;
        // Each case reads one field of one section; after the default config is parsed, the trace
        // interval key gives 52 and the drop-count key gives 60.
        switch (configKey) {
            // trace drop count
            case ConfigKeyType.config_key_trace_dump_drop_count:
                value = dynamicConfigData.getTrace().getDropCount();
                break;

            // trace interval
            case ConfigKeyType.config_key_trace_interval:
                value = dynamicConfigData.getTrace().getIntervalInMs();
                break;

            // trace write buffer size
            case ConfigKeyType.config_key_trace_write_buffer_size:
                value = dynamicConfigData.getTrace().getWriteBufferSize();
                break;

            // http small limit
            case ConfigKeyType.http_small_limit:
                value = dynamicConfigData.getHttp().getHttpSmallLimit();
                break;

            // http big limit
            case ConfigKeyType.http_big_limit:
                value = dynamicConfigData.getHttp().getHttpBigLimit();
                break;

            // http background limit
            case ConfigKeyType.http_bg_limit:
                value = dynamicConfigData.getHttp().getHttpBackgroundLimit();
                break;


            // memory leak analyze size
            case ConfigKeyType.key_memory_analyze_size:
                value = dynamicConfigData.getMemoryLeak().getAnalyzeSize();
                break;


            default:
                value = defaultValue;
                break;
        }
        return value;
    }

    @Override
    public long getLongValue(int configKey, long defaultVal) {
        if (dynamicConfigData == null) {
            return defaultVal;
        }
        long value = defaultVal;
        // Only the http unit-time keys and delay-tier keys are served here; any other key returns
        // defaultVal.
        switch (configKey) {

            // http small unit time
            case ConfigKeyType.http_small_unit_time:
                value = dynamicConfigData.getHttp().getHttpSmallUnitTime();
                break;

            // http big unit time
            case ConfigKeyType.http_big_unit_time:
                value = dynamicConfigData.getHttp().getHttpBigUnitTime();
                break;

            // http background unit time
            case ConfigKeyType.http_bg_unit_time:
                value = dynamicConfigData.getHttp().getHttpBackgroundUnitTime();
                break;
            // http low delay limit
            case ConfigKeyType.http_low_delay_limit:
                value = dynamicConfigData.getHttp().getHttpLowDelayLimit();
                break;
            // http medium delay limit
            case ConfigKeyType.http_medium_delay_limit:
                value = dynamicConfigData.getHttp().getHttpMediumDelayLimit();
                break;
            // http high delay limit
            case ConfigKeyType.http_high_delay_limit:
                value = dynamicConfigData.getHttp().getHttpHighDelayLimit();
                break;

            default:
                value = defaultVal;
                break;
        }
        return value;

    }



    public void setBigDataSwitch(boolean isOpenBigDataSwitch){
        // Writes onto the current object, so the flag survives partial setConfig updates but not a
        // full replacement.
        dynamicConfigData.setBigDataSwitch(isOpenBigDataSwitch);
    }

    public boolean isOpenBigDataSwitch(){
        return dynamicConfigData.isOpenBigDataSwitch();
    }
}
