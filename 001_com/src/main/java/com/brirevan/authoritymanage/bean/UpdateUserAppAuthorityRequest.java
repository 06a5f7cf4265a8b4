/*
 * Names one watch and one app package and carries a list of AuthorityInfo trees for them. No field
 * is validated, so any of them may be null.
 */
package com.brirevan.authoritymanage.bean;

import java.util.List;

public class UpdateUserAppAuthorityRequest {
    private String watchId;
    private String packageName;
    /**
     * Each element may hold nested childAuthorities, so one request can describe a whole
     * hierarchy, and toString prints every level.
     */
    private List<AuthorityInfo> appAuthorities;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<AuthorityInfo> getAppAuthorities() {
        return appAuthorities;
    }

    public void setAppAuthorities(List<AuthorityInfo> appAuthorities) {
        this.appAuthorities = appAuthorities;
    }

    @Override
    public String toString() {
        return "UpdateUserAppAuthorityRequest{" +
                "watchId='" + watchId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appAuthorities=" + appAuthorities +
                '}';
    }
}
