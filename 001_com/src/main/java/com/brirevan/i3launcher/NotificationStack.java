/*
 * Keeps notifications newest first. Adding removes any entry that
 * NotificationHelper3.isSameNotification matches and puts the new one at the head, so an updated
 * notification moves to the top.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

import java.util.LinkedList;

class NotificationStack implements NotificationList {

    private final LinkedList<StatusBarNotification> notifications = new LinkedList<>();

    @Override
    public LinkedList<StatusBarNotification> getNotifications() {
        return notifications;
    }

    @Override
    public void addNotification(StatusBarNotification notification) {
        removeNotification(notification);
        notifications.addFirst(notification);
    }

    @Override
    public int removeNotification(StatusBarNotification notification) {
        // Index of the first match, or -1 with the list left unchanged.
        int position = CollectionUtils2.indexOfMatching(notifications, s -> NotificationHelper3.isSameNotification(s, notification));
        if (position == -1) {
            return position;
        }
        notifications.remove(position);
        return position;
    }
}
