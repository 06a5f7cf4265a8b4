/*
 * Process-wide holder for one notification and one map of string extras, reached through
 * getInstance(); each setter replaces the stored reference, and each getter returns whatever was
 * last set, or null before any set.
 */
package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

import java.util.HashMap;

public class NotificationCache {
    private static NotificationCache instance = null;

    private StatusBarNotification notification;
    private HashMap<String, String> extras;

    public static NotificationCache getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (NotificationCache.class) {
                if (instance == null) {
                    instance = new NotificationCache();
                }
            }
        }
        return instance;
    }

    public void setNotification(StatusBarNotification notification) {
        this.notification = notification;
    }

    public StatusBarNotification getNotification() {
        return this.notification;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public HashMap<String, String> getExtras() {
        return this.extras;
    }
}
