package com.brirevan.im.core.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Android 8.0 起后台启动的服务须在 5 秒内转为前台服务：以一个低优先级通知将服务提到前台
 */
public class ForegroundUtil {

    private static final String CHANNEL_ID = "im_push_foreground";
    private static final int NOTIFICATION_ID = 0x1D0;

    public static void raisePriority(Service service) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "IM",
                        NotificationManager.IMPORTANCE_MIN);
                manager.createNotificationChannel(channel);
            }
            notification = new Notification.Builder(service, CHANNEL_ID)
                    .setSmallIcon(service.getApplicationInfo().icon)
                    .build();
        } else {
            notification = new Notification();
        }
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
