/*
 * Shared interface for the per-category lists kept by StatusBarNotificationManager;
 * removeNotification returns an int position.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

import java.util.LinkedList;

interface NotificationList {

    LinkedList<StatusBarNotification> getNotifications();

    void addNotification(StatusBarNotification notification);

    int removeNotification(StatusBarNotification notification);
}
