/*
 * Logs every received action, and opens the web page of type PAGE_ID when the action is the fixed
 * prefix followed by ENTRANCE_NAME.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.business.iot.view.webview.WebActivity;
import com.brirevan.i3launcher.Logger;

public class BirthdayEntranceReceiver extends BroadcastReceiver {

    private static final String TAG = "BirthdayEntranceReceiver";
    public static final String ENTRANCE_NAME="BIRTHDAY_ENTRANCE";
    public static final int PAGE_ID=22;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "UPDATE_BIRTHDAY_INFO:"+action);
        // The expected action is built from ENTRANCE_NAME, so renaming that constant changes the
        // action that senders must broadcast.
        if(("com.brirevan.i3launcher.action."+ENTRANCE_NAME).equals(action)){
            WebActivity.startWithType(context,PAGE_ID);
        }

    }
}
