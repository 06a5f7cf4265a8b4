/*
 * Broadcast receiver on the asynchronous receiver base whose callback ignores every intent, so a
 * broadcast delivered here has no effect.
 */
package com.brirevan.bigdata.report.upload;

import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.common.utils.AbsAsyncBroadcastReceiver;

public class FixTimeReceiver extends AbsAsyncBroadcastReceiver{

    private static final String TAG = "FixTimeReceiver";

    @Override
    public void onReceiveAsync(Context context, Intent intent) {
    }

}
