/*
 * Sends an implicit end-call broadcast with no extras, flagged to reach background receivers too,
 * and logs that it was sent.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

public class DialerEndCallBroadcast {

  private static final String END_CALL_ACTION = "com.brirevan.broadcast.dial.END_CALL";

  public static void sendEndCallBroadcast(Context context) {
    Intent intent = new Intent();
    intent.setAction(END_CALL_ACTION);
    // setFlags replaces all flags, so it has to come before addFlags; in the other order the
    // background flag would be wiped.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND); // 同时发送给后台接收者
    context.sendBroadcast(intent);
    Logger.info("DialerEndCallBroadcast", "end call dialer broadcast");
  }
}
