/*
 * Contract for being told about each posted and each removed status bar notification.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

public interface NotificationCallback {
    void postedNotification(StatusBarNotification sbn);

    void removedNotification(StatusBarNotification sbn);
}
