/*
 * Entry contract for anti-addiction control: fetching config, answering total and per-component
 * limit checks, and receiving notification and package-change events.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

public interface AntiAddictionApi {

    void fetchAntiAddictionConfig();

    boolean isTotalLimitReached();

    void onNotificationPosted(StatusBarNotification sbn);

    void onNotificationRemoved(StatusBarNotification sbn);

    void onPackageChanged(String action);

    boolean isTotalLimit(String packageName, String className);

    boolean isLimitReached(String packageName, String className, boolean showTips);
}
