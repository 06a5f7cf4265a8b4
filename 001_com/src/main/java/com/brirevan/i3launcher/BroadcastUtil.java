/*
 * Sends a broadcast from inside a Runnable handed to RxUtils.runOnMain, not directly on the
 * caller's stack; the Runnable captures both the context and the intent.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

/**
 * 广播工具类
 */
public class BroadcastUtil {

    public static void sendBroadcastAsync(final Context context, final Intent intent) {
        RxUtils.runOnMain(new Runnable() {

            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
