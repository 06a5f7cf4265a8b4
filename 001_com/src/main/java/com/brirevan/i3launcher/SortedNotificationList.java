/*
 * Keeps notifications in place across updates: a notification matching an existing entry replaces
 * it at the same index, while a new one goes to the head.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

import java.util.LinkedList;

class SortedNotificationList implements NotificationList {

    private final LinkedList<StatusBarNotification> notifications = new LinkedList<>();

    @Override
    public LinkedList<StatusBarNotification> getNotifications() {
        return notifications;
    }

    @Override
    public void addNotification(StatusBarNotification notification) {
        // Example: with [A, B, C], an update of B is removed from index 1 and put back there,
        // giving [A, B', C]; a new D gives [D, A, B, C].
        int position = removeNotification(notification);
        if (position == -1) {
            notifications.addFirst(notification);
        } else {
            notifications.add(position, notification);
        }
    }

    @Override
    public int removeNotification(StatusBarNotification notification) {
        int position = CollectionUtils2.indexOfMatching(notifications, s -> NotificationHelper3.isSameNotification(s, notification));
        if (position == -1) {
            return position;
        }
        notifications.remove(position);
        return position;
    }
}
