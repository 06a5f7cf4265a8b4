/*
 * Traffic report for one watch: per-entry detail and a long total. pushTrafficData sends it, and
 * DataTrafficDetailsActivity shows it.
 */
package com.brirevan.traffic.net.bean;

import com.brirevan.i3launcher.TrafficUtil;

import java.util.List;

public class TrafficDataBean {

    private String watchId;

    private List<DetailBean> detail;

    /**
     * The details screen treats a total of 0 as having nothing to show, even when the detail list
     * has entries.
     */
    private long total;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // The total is printed through TrafficUtil.formatBytes, while the detail list prints
        // through its own toString.
        return "TrafficDataBean{" +
                "watchId='" + watchId + '\'' +
                ", total=" + TrafficUtil.formatBytes(total) +
                ", detail=" + detail +
                '}';
    }
}
