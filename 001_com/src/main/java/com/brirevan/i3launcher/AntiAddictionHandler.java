/*
 * Receives notification posts and removals, app state changes with their usage record and config,
 * and alarm ticks, plus requests to drop, reset or refresh per-app play tracking.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;

public interface AntiAddictionHandler {
    void onNotificationPosted(StatusBarNotification sbn);
    
    void onNotificationRemoved(StatusBarNotification sbn);

    void handleAppState(int state, AppDuration appDuration, DbAntiAddictionConfig config);

    void checkAlarms();

    void removePlayConfig(String configName);

    void resetPlayConfigs();

    void handleReturnDurations(DbAntiAddictionConfig config);
}
