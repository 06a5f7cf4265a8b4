package com.brirevan.i3launcher.data.location;

/**
 * 分时段位置上传的一个时间段（服务器下发，随上传策略整体存为JSON）
 */
public class TimePeroid {

    private String startTime;

    private String endTime;

    @Override
    public String toString() {
        return "TimePeroid{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
