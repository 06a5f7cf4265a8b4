package com.brirevan.base.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * HttpMonitor 表：每次网络请求的地址、耗时、响应大小、是否后台发起
 */
@DatabaseTable(tableName = "monitor_http")
public class TableHttpMonitor {

    @DatabaseField(generatedId = true)
    private int id;

    /** 请求地址 */
    @DatabaseField(columnName = "url")
    private String url;
    /** 请求总耗时（毫秒） */
    @DatabaseField(columnName = "linkTotalTime")
    private long linkTotalTime;
    /** 响应字节数 */
    @DatabaseField(columnName = "responseSize")
    private Long responseSize;
    /** 是否在后台发起 */
    @DatabaseField(columnName = "background")
    private boolean background;
    /** 请求发起时间 */
    @DatabaseField(columnName = "timestamp")
    private Long timestamp;
    /** 日期 yyyy-MM-dd */
    @DatabaseField(columnName = "date")
    private String date;

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLinkTotalTime() {
        return linkTotalTime;
    }

    public void setLinkTotalTime(long linkTotalTime) {
        this.linkTotalTime = linkTotalTime;
    }

    public void setResponseSize(Long responseSize) {
        this.responseSize = responseSize;
    }

    public boolean getBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
