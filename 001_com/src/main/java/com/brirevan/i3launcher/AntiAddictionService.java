/*
 * Declares the contract that the anti-addiction code is driven through. It has lifecycle calls to
 * set up, reset, start, stop, enable or disable, refresh and release the service, and callbacks
 * for posted and removed status-bar notifications. It also registers PackageChangeListener
 * instances and reports package removal and package-set changes. Per-package queries update or
 * read an app duration, read a play duration, and check blocking or limits for a package together
 * with its top activity name.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

import com.brirevan.api.antiaddiction.bean.AppDuration;

import java.util.Set;

public interface AntiAddictionService extends Registrable {
    /**
     * Init service manager state.
     */
    void init();
    /**
     * reset params like be first installed.
     */
    void reset();
    /**
     * Start monitor service.
     */
    void startMonitor();
    /**
     * Set enabled
     */
    void setEnabled(boolean isEnabled);
    /**
     * Stop monitor service.
     */
    void stopMonitor();
    /**
     * 停止监听service,和存储
     */
    void release();

    /**
     * 重新拉取防沉迷配置（服务器推送配置变化时）
     */
    void refresh();
    /**
     * Call when notification posted.
     */
    void onNotificationPosted(StatusBarNotification sbn);
    /**
     * Call when notification removed.
     */
    void onNotificationRemoved(StatusBarNotification sbn);

    void addListener(PackageChangeListener listener);

    void removeListener(PackageChangeListener listener);

    void onPackageRemoved(String packageName);

    void notifyPackagesChanged(Set<String> duranIdBelongChangedPckgs, Set<String> configRemovedPckgs);

    boolean updateAppDuration(int type, AppDuration appDuration);

    AppDuration getAppDuration(String packageName, String appName, String ongoingUsedTime, int timePeriod);

    long getPlayDuration(String packageName, String topActivityName);

    boolean isBlocked(String packageName, String topActivityName);

    boolean checkLimit(String packageName, String topActivityName, boolean background);
}
