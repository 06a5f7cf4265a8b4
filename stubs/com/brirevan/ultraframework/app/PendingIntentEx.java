// Stand-in for the watch maker's framework class (PendingIntent's system-only queries); it hands on to the platform's hidden PendingIntent members.
package com.brirevan.ultraframework.app;

import android.app.PendingIntent;
import android.content.Intent;

public class PendingIntentEx {

    /**
     * The intent the PendingIntent was made with.
     */
    public static Intent getIntent(PendingIntent pendingIntent) {
        return pendingIntent.getIntent();
    }

    public static boolean isActivity(PendingIntent pendingIntent) {
        return pendingIntent.isActivity();
    }
}
