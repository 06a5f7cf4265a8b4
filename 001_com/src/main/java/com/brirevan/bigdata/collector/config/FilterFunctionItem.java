package com.brirevan.bigdata.collector.config;

/**
 * 服务端下发的单条埋点过滤配置（json）：v 为放行/拦截标记，i 为适用的机型，c、s 为改写的采集/安全级别
 */
public class FilterFunctionItem {
    private int v;
    private String i;
    private String c;
    private String s;

    public int getV() {
        return v;
    }

    public String getI() {
        return i;
    }

    public String getC() {
        return c;
    }

    public String getS() {
        return s;
    }
}
