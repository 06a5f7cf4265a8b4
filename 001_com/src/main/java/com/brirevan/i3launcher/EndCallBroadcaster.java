/*
 * Sends an implicit broadcast with the end-call action, with the new-task flag set on the intent,
 * and logs that it was sent.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

public class EndCallBroadcaster {
    private static final String ACTION_END_CALL="com.brirevan.broadcast.dial.END_CALL";

    public static void sendEndCallBroadcast(Context context) {
        Intent mIntent = new Intent();
        mIntent.setAction(ACTION_END_CALL);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(mIntent);
        Logger.info("DialerEndCallBroadcast", "end call dialer broadcast");
    }
}
