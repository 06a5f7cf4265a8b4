/*
 * Holds a newest-first list of notifications in which each key appears once; adding a notification
 * whose key is already present removes the old entry and puts the new one at the front.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

import java.util.LinkedList;

class NotificationStore implements NotificationList {
    private final LinkedList<StatusBarNotification> notifications = new LinkedList<>();

    @Override
    public LinkedList<StatusBarNotification> getNotifications() {
        return notifications;
    }

    @Override
    public void addNotification(StatusBarNotification sbn) {
        removeNotification(sbn);
        notifications.addFirst(sbn);
    }

    @Override
    public int removeNotification(StatusBarNotification sbn) {
        // Returns the position the entry held before removal, or -1 when no entry shares the key,
        // in which case the list is untouched.
        int index = CollectionUtils2.indexOfMatching(notifications, notification -> NotificationHelper3.isSameNotification(notification, sbn));
        if (index == -1) {
            return index;
        }
        notifications.remove(index);
        return index;
    }
}
