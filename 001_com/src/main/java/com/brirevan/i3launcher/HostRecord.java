/*
 * Plain holder for a host name, its resolved IPs, a ttl and the time they were queried, with
 * checks for age and completeness.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.util.List;

public class HostRecord {
    private List<String> ipList;
    private String hostName;
    private long ttl;
    private long queryTime;

    public boolean isExpired() {
        // Age is measured from queryTime against a fixed 86,400,000 ms (24 hours); for example,
        // queryTime 0 counts as expired from time 86,400,000 on. The ttl field plays no part here.
        return System.currentTimeMillis() - queryTime >= 86400000L;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public boolean isValid() {
        // Valid needs a non-empty host name and at least one entry in ipList; the entries
        // themselves are not checked.
        return !TextUtils.isEmpty(hostName) && ipList != null && !ipList.isEmpty();
    }

    @Override
    public String toString() {
        return "HostObject [hostName=" + hostName + ", ipList=" + ipList + ", ttl=" + ttl + ", queryTime=" + queryTime + "]";
    }
}
