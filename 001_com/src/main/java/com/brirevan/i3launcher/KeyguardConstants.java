/*
 * Holds a keyguard init action, a service name, a notification id and a hash string as public
 * static final class fields. notificationService has the same text as
 * Context.NOTIFICATION_SERVICE, so it can be passed to getSystemService.
 */
package com.brirevan.i3launcher;

public class KeyguardConstants {
    /**
     * 初始化锁屏
     */
    public static final String initKeyguardAction = "com.android.systemui.INIT_KEYGUARD";
    /**
     * 通知服务名称
     */
    public static final String notificationService = "notification";
    /**
     * 通知ID
     */
    public static final int notificationId = 9001;
    public static final String hashValue = "30020b37898a63d87c45ea293c4c3c5f";
}
