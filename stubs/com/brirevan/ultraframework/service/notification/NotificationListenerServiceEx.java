// Stand-in for the watch maker's framework class: the system notification listener service, here the platform's own.
package com.brirevan.ultraframework.service.notification;

import android.service.notification.NotificationListenerService;

public abstract class NotificationListenerServiceEx extends NotificationListenerService {
}
