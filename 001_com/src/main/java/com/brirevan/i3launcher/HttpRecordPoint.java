/*
 * Mutable data for one point of an HTTP call, matched to its partner point by callId. The request
 * point supplies url and start time, and the response point supplies byte count and end time.
 * Setters return this so a point can be built in one chained expression.
 */
package com.brirevan.i3launcher;

public class HttpRecordPoint {
    /**
     * Boxed, so every field is null until it is set. Fields are also public, so they can be read
     * or written without the accessors.
     */
    public Integer httpLinkType;
    public Long byteCount;
    public Long invokeTime;
    public Long callId;
    public String url;

    public Integer getHttpLinkType() {
        return httpLinkType;
    }

    public HttpRecordPoint setHttpLinkType(Integer httpLinkType) {
        this.httpLinkType = httpLinkType;
        return this;
    }

    public Long getByteCount() {
        return byteCount;
    }

    public HttpRecordPoint setByteCount(Long byteCount) {
        this.byteCount = byteCount;
        return this;
    }

    public Long getInvokeTime() {
        return invokeTime;
    }

    public HttpRecordPoint setInvokeTime(Long invokeTime) {
        this.invokeTime = invokeTime;
        return this;
    }

    public Long getCallId() {
        return callId;
    }

    public HttpRecordPoint setCallId(Long callId) {
        this.callId = callId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpRecordPoint setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by string concatenation; a field that is null appears as the bare
        // word null.
        return "{\"HttpRecodePoint\":" +
                "{\"httpLinkType\":" + httpLinkType +
                ",\"byteCount\":" + byteCount +
                ",\"invokeTime\":" + invokeTime +
                ",\"callId\":" + callId +
                ",\"url\":\"" + url +
                "\"}}";
    }
}
