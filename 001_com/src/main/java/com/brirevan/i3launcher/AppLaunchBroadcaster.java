/*
 * Builds an explicit broadcast to this launcher's own package asking it to start the given package
 * and class, marked as the notification strategy and carrying the original notification intent as
 * an extra.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

public class AppLaunchBroadcaster {

    static void sendNotificationLaunch(Context context,Intent notifyIntent, String packageName, String className) {
        Intent intent=new Intent();
        intent.setPackage("com.brirevan.i3launcher");
        intent.setAction("com.brirevan.launcher.startapp");
        intent.putExtra("packageName", packageName);
        intent.putExtra("className", className);
        intent.putExtra("strategyType","notification");
        intent.putExtra("notification_intent",notifyIntent);
        context.sendBroadcast(intent);
    }
}
