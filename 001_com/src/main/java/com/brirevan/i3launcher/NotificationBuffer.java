/*
 * Keeps notifications in a linked list, newest first, with at most one entry per key as computed
 * by NotificationHelper3.getNotificationKey; getNotifications hands out the live list itself.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

import java.util.LinkedList;

class NotificationBuffer implements NotificationList {
    private final LinkedList<StatusBarNotification> notifications = new LinkedList<>();

    @Override
    public LinkedList<StatusBarNotification> getNotifications() {
        return notifications;
    }

    @Override
    public void addNotification(StatusBarNotification sbn) {
        // Dropping any entry with the same key first means a re-posted notification moves to the
        // front instead of appearing twice.
        removeNotification(sbn);
        notifications.addFirst(sbn);
    }

    @Override
    public int removeNotification(StatusBarNotification sbn) {
        int i = CollectionUtils2.indexOfMatching(notifications, notification -> NotificationHelper3.isSameNotification(notification, sbn));
        if (i == -1) {
            return i;
        }
        notifications.remove(i);
        return i;
    }
}
