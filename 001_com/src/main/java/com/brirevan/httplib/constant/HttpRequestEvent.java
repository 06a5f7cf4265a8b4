package com.brirevan.httplib.constant;

/**
 * 一次 HTTP 请求的质量数据（由各应用以 JSON 提交给 HttpBigdataProvider，各值均为字符串）
 */
public class HttpRequestEvent {

    private String pkgName;
    private String appVer;
    private String url;
    private String optUrl;
    private String host;
    private String reqDate;
    private String reqHour;
    private String netTag;
    private String code;
    private String errorReason;
    private String dnsResult;
    private String dnsProvider;
    private String dnsCostTime;
    private String reqContentLength;
    private String respContentLength;
    private String interceptorLogTime;
    private String interceptorShutdownLctTime;
    private String interceptorTimeoutTime;
    private String interceptorMonitorTime;
    private String interceptorPreprocessorTime;
    private String interceptorReqTime;
    private String interceptorRespTime;
    private String callServerCostTime;
    private String totalCostTime;

    public String getPkgName() {
        return pkgName;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getUrl() {
        return url;
    }

    public String getOptUrl() {
        return optUrl;
    }

    public String getHost() {
        return host;
    }

    public String getReqDate() {
        return reqDate;
    }

    public String getReqHour() {
        return reqHour;
    }

    public String getNetTag() {
        return netTag;
    }

    public void setNetTag(String netTag) {
        this.netTag = netTag;
    }

    public String getCode() {
        return code;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public String getDnsResult() {
        return dnsResult;
    }

    public String getDnsProvider() {
        return dnsProvider;
    }

    public String getDnsCostTime() {
        return dnsCostTime;
    }

    public String getReqContentLength() {
        return reqContentLength;
    }

    public String getRespContentLength() {
        return respContentLength;
    }

    public String getInterceptorLogTime() {
        return interceptorLogTime;
    }

    public String getInterceptorShutdownLctTime() {
        return interceptorShutdownLctTime;
    }

    public String getInterceptorTimeoutTime() {
        return interceptorTimeoutTime;
    }

    public String getInterceptorMonitorTime() {
        return interceptorMonitorTime;
    }

    public String getInterceptorPreprocessorTime() {
        return interceptorPreprocessorTime;
    }

    public String getInterceptorReqTime() {
        return interceptorReqTime;
    }

    public String getInterceptorRespTime() {
        return interceptorRespTime;
    }

    public void setInterceptorRespTime(String interceptorRespTime) {
        this.interceptorRespTime = interceptorRespTime;
    }

    public String getCallServerCostTime() {
        return callServerCostTime;
    }

    public void setCallServerCostTime(String callServerCostTime) {
        this.callServerCostTime = callServerCostTime;
    }

    public String getTotalCostTime() {
        return totalCostTime;
    }
}
