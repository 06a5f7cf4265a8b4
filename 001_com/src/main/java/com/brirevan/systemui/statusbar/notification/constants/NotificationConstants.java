/*
 * Groups integer codes for four notification kinds, numbered one to four, inside an annotation
 * type.
 */
package com.brirevan.systemui.statusbar.notification.constants;

public interface NotificationConstants {

    @interface NotificationType {

        int TYPE_ALARM_CLOCK    = 1;
        int TYPE_ONGOING        = 2;
        int TYPE_HEAD           = 3;
        int TYPE_NORMAL         = 4;
    }
}
