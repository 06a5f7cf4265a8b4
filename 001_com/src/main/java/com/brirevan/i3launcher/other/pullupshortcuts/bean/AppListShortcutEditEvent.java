/*
 * Carries a list of AppInfo entries. The constructor and setter keep the given list reference, and
 * the getter returns it, so the sender and every receiver share one mutable list.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.bean;

import java.util.List;

public class AppListShortcutEditEvent {
    /**
     * Package-private, so code in the same package can read or replace it without the accessors.
     */
    List<AppListBean.AppInfo> appInfos;

    public AppListShortcutEditEvent(List<AppListBean.AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public List<AppListBean.AppInfo> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<AppListBean.AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    @Override
    public String toString() {
        return "AppListShortcutEditEvent{" +
                "appInfos=" + appInfos +
                '}';
    }
}
