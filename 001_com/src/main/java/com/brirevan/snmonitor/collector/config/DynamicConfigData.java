/*
 * Root of the dynamic configuration. It holds a big-data switch that defaults to true, plus trace,
 * HTTP and memory-leak entities, each built with its defaults. The getters therefore return
 * non-null entities unless a setter is passed null, and the setters replace whole entities rather
 * than copying fields.
 */
package com.brirevan.snmonitor.collector.config;

public class DynamicConfigData {

    //大数据上报的总开关
    private boolean isOpenBigDataSwitch = true;

    private ConfigTraceEntity trace = new ConfigTraceEntity();
    private ConfigHttpEntity http = new ConfigHttpEntity();
    private ConfigMemoryLeakEntity memoryLeak = new ConfigMemoryLeakEntity();

    public ConfigTraceEntity getTrace() {
        return trace;
    }

    public void setTrace(ConfigTraceEntity trace) {
        this.trace = trace;
    }

    public ConfigHttpEntity getHttp() {
        return http;
    }

    public void setHttp(ConfigHttpEntity http) {
        this.http = http;
    }

    public ConfigMemoryLeakEntity getMemoryLeak() {
        return memoryLeak;
    }

    public void setMemoryLeak(ConfigMemoryLeakEntity memoryLeak) {
        this.memoryLeak = memoryLeak;
    }

    public boolean isOpenBigDataSwitch() {
        return isOpenBigDataSwitch;
    }

    public void setBigDataSwitch(boolean bigDataSwitch) {
        isOpenBigDataSwitch = bigDataSwitch;
    }

    @Override
    public String toString() {
        // Only trace and http are printed; the big-data switch and memoryLeak are left out. A null
        // entity prints as the text null through string concatenation.
        return "{" +
                "\"DynamicConfigData\":" +
                "{\"trace\":" + trace +
                ",\"http\":" + http +
                "}" +
                "}";
    }

}
