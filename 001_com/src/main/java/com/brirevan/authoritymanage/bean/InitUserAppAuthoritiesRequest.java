/*
 * Request body that lists a watch's app authorities, with a numeric authId and an initStatus
 * value. No field is checked, and the list stays null until set.
 */
package com.brirevan.authoritymanage.bean;

import java.util.List;

public class InitUserAppAuthoritiesRequest {
    private String watchId;
    /**
     * Declared long rather than int, so ids beyond the int range are kept whole.
     */
    private long authId;
    private int initStatus;
    private List<AppAuthorityInfo> userAppAuthorityList;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getAuthId() {
        return authId;
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public void setInitStatus(int initStatus) {
        this.initStatus = initStatus;
    }

    public List<AppAuthorityInfo> getUserAppAuthorityList() {
        return userAppAuthorityList;
    }

    public void setUserAppAuthorityList(List<AppAuthorityInfo> userAppAuthorityList) {
        this.userAppAuthorityList = userAppAuthorityList;
    }

    @Override
    public String toString() {
        // The list prints through each element's own toString, so how much detail appears in logs
        // depends on AppAuthorityInfo.
        return "InitUserAppAuthoritiesRequest{" +
                "watchId='" + watchId + '\'' +
                ", authId=" + authId +
                ", initStatus=" + initStatus +
                ", userAppAuthorityList=" + userAppAuthorityList +
                '}';
    }
}
