package com.brirevan.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.JankCountTask;
import com.brirevan.i3launcher.Logger;

public class ClassifyReceiver extends BroadcastReceiver {

    private static final String TAG = "ClassifyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action is ignored before logging, so equals is never called on null.
        if (intent.getAction() == null) {
            return;
        }
        Logger.info(TAG, "action = " + intent.getAction());
        // Only the test classify action starts a jank count; all other actions are only logged.
        if (intent.getAction().equals("com.brirevan.test.classify")) {
            JankCountTask jankCountMain = new JankCountTask();
            jankCountMain.countJank(context, true);
        }
    }
}
