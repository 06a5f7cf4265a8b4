/*
 * Creates one high-importance notification channel under DEFAULT_CHANNEL_ID on Android O and
 * later. Earlier versions have no channels, so nothing is done there, and a null context is
 * ignored.
 */
package com.brirevan.im.watch.dispatch;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {

    public static final String DEFAULT_CHANNEL_ID = "1024";

    public static final String FROEGROUND_SERVICE_CHANNEL_ID = "1025";

    public static void createDefaultChannel(Context context) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, "notification",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Calling this again with an existing channel id does not create a second channel.
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

}
