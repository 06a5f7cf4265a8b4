/*
 * Adds HTTP collection settings to the base config: upload limits and intervals for small, big and
 * background traffic, plus three delay thresholds. None of these fields has an initializer, so all
 * of them start at 0. The accessors store any value unchecked. toString nests the base output
 * under its own key, so a single call yields both levels.
 */
package com.brirevan.snmonitor.collector.config;

public class ConfigHttpEntity extends ConfigCommonEntity {
    /**
     * 单位时间内上传小包的上限值
     */
    private int httpSmallLimit;
    /**
     * 单位时间内上传大包的上限值
     */
    private int httpBigLimit;
    /**
     * 小包的间隔时长
     */
    private long httpSmallUnitTime;
    /**
     * 大包的间隔时长
     */
    private long httpBigUnitTime;
    /**
     * 后台统计http流量的间隔时长
     */
    private long httpBackgroundUnitTime;
    /**
     * 后台统计http流量的上限值
     */
    private int httpBackgroundLimit;
    /**
     * 接口延迟预警阀值 < 普通接口延迟
     */
    private long httpLowDelayLimit;
    /**
     * 接口延迟预警阀值 < 接口健康异常延迟
     */
    private long httpMediumDelayLimit;
    /**
     * 接口延迟预警阀值 < 接口健康异常延迟（高）
     */
    private long httpHighDelayLimit;

    public int getHttpSmallLimit() {
        return httpSmallLimit;
    }

    /**
     * The limit setters take any int, including 0 or negative values; any meaning of such values
     * is decided by the code that reads them.
     */
    public void setHttpSmallLimit(int httpSmallLimit) {
        this.httpSmallLimit = httpSmallLimit;
    }

    public int getHttpBigLimit() {
        return httpBigLimit;
    }

    public void setHttpBigLimit(int httpBigLimit) {
        this.httpBigLimit = httpBigLimit;
    }

    public long getHttpSmallUnitTime() {
        return httpSmallUnitTime;
    }

    public void setHttpSmallUnitTime(long httpSmallUnitTime) {
        this.httpSmallUnitTime = httpSmallUnitTime;
    }

    public long getHttpBigUnitTime() {
        return httpBigUnitTime;
    }

    public void setHttpBigUnitTime(long httpBigUnitTime) {
        this.httpBigUnitTime = httpBigUnitTime;
    }

    public long getHttpBackgroundUnitTime() {
        return httpBackgroundUnitTime;
    }

    public void setHttpBackgroundUnitTime(long httpBackgroundUnitTime) {
        this.httpBackgroundUnitTime = httpBackgroundUnitTime;
    }

    public int getHttpBackgroundLimit() {
        return httpBackgroundLimit;
    }

    public void setHttpBackgroundLimit(int httpBackgroundLimit) {
        this.httpBackgroundLimit = httpBackgroundLimit;
    }

    /**
     * The three delay thresholds are separate fields, and nothing here makes low ≤ medium ≤ high.
     */
    public long getHttpLowDelayLimit() {
        return httpLowDelayLimit;
    }

    public void setHttpLowDelayLimit(long httpLowDelayLimit) {
        this.httpLowDelayLimit = httpLowDelayLimit;
    }

    public long getHttpMediumDelayLimit() {
        return httpMediumDelayLimit;
    }

    public void setHttpMediumDelayLimit(long httpMediumDelayLimit) {
        this.httpMediumDelayLimit = httpMediumDelayLimit;
    }

    public long getHttpHighDelayLimit() {
        return httpHighDelayLimit;
    }

    public void setHttpHighDelayLimit(long httpHighDelayLimit) {
        this.httpHighDelayLimit = httpHighDelayLimit;
    }

    @Override
    public String toString() {
        // For a default instance this produces
        // {"ConfigHttpEntity":{"httpSmallUnitTime":0,...,"httpHighDelayLimit":0},"super-ConfigHttpEntity":{"ConfigCommonEntity":{"deadLineTime":30,"reset":0,"enable":1}}}.
        // Keys appear in this order, not in field order, and values are printed unquoted.
        return "{" +
                "\"ConfigHttpEntity\":" +
                "{\"httpSmallUnitTime\":" + httpSmallUnitTime +
                ",\"httpSmallLimit\":" + httpSmallLimit +
                ",\"httpBigUnitTime\":" + httpBigUnitTime +
                ",\"httpBigLimit\":" + httpBigLimit +
                ",\"httpBackgroundUnitTime\":" + httpBackgroundUnitTime +
                ",\"httpBackgroundLimit\":" + httpBackgroundLimit +
                ",\"httpLowDelayLimit\":" + httpLowDelayLimit +
                ",\"httpMediumDelayLimit\":" + httpMediumDelayLimit +
                ",\"httpHighDelayLimit\":" + httpHighDelayLimit +
                "}" +
                ",\"super-ConfigHttpEntity\":" + super.toString() +
                "}";
    }
}
