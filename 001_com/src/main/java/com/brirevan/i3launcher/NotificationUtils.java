/*
 * Registers two notification channels, a high-importance one for notifications and a
 * minimum-importance one for services. It picks large and small notification icons depending on
 * DeviceInfo6.isNewDevice, and offers two checks on StatusBarNotification objects. The channel ID
 * constants are what builders must pass to post into the matching channel.
 */
package com.brirevan.i3launcher;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class NotificationUtils {

    public static final String CHANNEL_ID_NOTIFICATION = "1024";
    public static final String CHANNEL_ID_SERVICE = "1025";

    /**
     * 创建通知channel
     */
    public static void createNotificationChannel(Context context) {
        // Channels exist only from API 26, so older devices and a null context skip this. Creating
        // a channel whose ID is already registered does not add a second one.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID_NOTIFICATION,
                    "notification",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
    
    /**
     * 创建服务channel
     */
    public static void createServiceChannel(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID_SERVICE,
                    "service",
                    NotificationManager.IMPORTANCE_MIN);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Both icons are resource IDs: largeIcon is decoded into a Bitmap, while smallIcon is passed
     * on as a resource ID.
     */
    public static void setIcons(Context context, NotificationCompat.Builder builder, int largeIcon, int smallIcon) {
        // 非新设备上通知小图标与大图标需调换
        if (!DeviceInfo6.isNewDevice()) {
            int temp = smallIcon;
            smallIcon = largeIcon;
            largeIcon = temp;
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        builder.setSmallIcon(smallIcon);
    }

    /**
     * 是否同一条通知：按通知的 key（包名、id、tag、用户）比较
     */
    public static boolean isSameNotification(StatusBarNotification first, StatusBarNotification second) {
        return TextUtils.equals(first.getKey(), second.getKey());
    }

    /**
     * 通知的 flags 是否含有 flag 的全部位
     */
    public static boolean hasFlag(StatusBarNotification notification, int flag) {
        // Every bit of flag must be set. With only FLAG_ONGOING_EVENT set, asking for
        // FLAG_ONGOING_EVENT | FLAG_NO_CLEAR gives false, and flag 0 always gives true.
        return (notification.getNotification().flags & flag) == flag;
    }
}
