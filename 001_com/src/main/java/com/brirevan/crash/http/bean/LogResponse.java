/*
 * Payload of the checkUploadLog reply: a status code, a log type and two size limits, one for wifi
 * and one for stream.
 */
package com.brirevan.crash.http.bean;

public class LogResponse {
    public static final int LOG_TYPE_CRASH = 0;
    public static final int LOG_TYPE_ALL = 1;
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_LIMIT = 3;
    /**
     * Boxed so that an absent code stays null; getCode maps that null to 0, the same value as
     * STATUS_FAIL.
     */
    private Integer code;
    public static final int WIFI_MAX = 10240;
    public static final int STREAM_MAX = 5120;

    private int logType;

    /**
     * Starts at WIFI_MAX (10240) and stream at STREAM_MAX (5120) whenever the object is built
     * through its constructor.
     */
    long wifi = WIFI_MAX;

    long stream = STREAM_MAX;

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getLogType() {
        return logType;
    }

    /**
     * True only for code 1; STATUS_CLOSE (2), STATUS_LIMIT (3), STATUS_FAIL and a missing code all
     * give false.
     */
    public boolean isUpload() {
        return getCode() == STATUS_SUCCESS;
    }

    public int getCode() {
        return code == null ? 0 : code;
    }

    public long getWifi() {
        return wifi;
    }

    public void setWifi(long wifi) {
        this.wifi = wifi;
    }

    public long getStream() {
        return stream;
    }

    public void setStream(long stream) {
        this.stream = stream;
    }

    @Override
    public String toString() {
        // logType is left out of this output.
        return '{' +
                "\"LogResponse\":{" +
                "\"code\":" + code +
                ",\"wifi\":" + wifi +
                ",\"stream\":" + stream +
                "}}";
    }
}
