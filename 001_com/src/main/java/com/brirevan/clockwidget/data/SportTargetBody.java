package com.brirevan.clockwidget.data;

/**
 * 查询运动目标的请求体 (watchId + yyyy-MM-dd)
 */
public class SportTargetBody {
    private String watchId;
    private String date;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
