package com.brirevan.traffic.net.bean;

import com.brirevan.i3launcher.TrafficUtil;

import java.util.List;

public class TrafficDataBean {

    private String watchId;

    private List<DetailBean> detail;

    private long total;

    // The accessors below neither read nor write the fields.
    public String getWatchId() {
        return null;
    }

    public void setWatchId(String watchId) {
    }

    public List getDetail() {
        return null;
    }

    public void setDetail(List detail) {
    }

    public long getTotal() {
        return 0L;
    }

    public void setTotal(long total) {
    }

    @Override
    public String toString() {
        // Reads the fields directly, not through the accessors. It prints total through
        // TrafficUtil.formatBytes rather than as the raw number.
        return "TrafficDataBean{" +
                "watchId='" + watchId + '\'' +
                ", total=" + TrafficUtil.formatBytes(total) +
                ", detail=" + detail +
                '}';
    }
}
