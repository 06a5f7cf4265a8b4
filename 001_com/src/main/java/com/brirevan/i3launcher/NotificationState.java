/*
 * Pairs a visibility flag with the notification it concerns; the one-argument constructor leaves
 * the notification null, so getNotification can return null.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

public class NotificationState {

    private boolean visible;
    private StatusBarNotification notification;

    public NotificationState(boolean visible, StatusBarNotification notification) {
        this.visible = visible;
        this.notification = notification;
    }

    public NotificationState(boolean visible) {
        this.visible = visible;
    }

    public StatusBarNotification getNotification() {
        return notification;
    }

    public boolean isVisible() {
        return visible;
    }
}
