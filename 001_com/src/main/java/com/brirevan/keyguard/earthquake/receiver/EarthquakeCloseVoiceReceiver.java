/*
 * Stops WatchLossTracker's voice playback when an outgoing call is placed. The broadcast is
 * handled on the main thread through RxUtils.runOnMain. Any other action is only logged.
 */
package com.brirevan.keyguard.earthquake.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.WatchLossTracker;

/**
 * 关闭语音播放提示
 */

public class EarthquakeCloseVoiceReceiver extends BroadcastReceiver {
    private static final String TAG = "EarthquakeCloseVoiceReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                handleOutgoingCall(context, intent);
            }
        });
    }

    private void handleOutgoingCall(Context context,Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger.info(TAG, "get close voice action =" + action);
        // Only ACTION_NEW_OUTGOING_CALL closes the voice; any other action reaching this receiver
        // has no effect beyond the log line.
        if(Intent.ACTION_NEW_OUTGOING_CALL.equals(action)){
            WatchLossTracker.INSTANCE.closeVoice();
        }
    }
}
