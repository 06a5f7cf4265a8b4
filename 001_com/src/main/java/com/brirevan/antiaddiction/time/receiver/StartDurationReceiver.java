/*
 * Opens AntiAddSecretCodeActivity when a secret-code broadcast arrives carrying exactly the
 * expected URI. Handling is deferred through RxUtils.runOnMain rather than done inside onReceive.
 */
package com.brirevan.antiaddiction.time.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirevan.antiaddiction.anti.view.AntiAddSecretCodeActivity;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

/**
 * @描述 使用时长控制广播
 */
public class StartDurationReceiver extends BroadcastReceiver {

    public static final String TAG = "[ANTI_ADD]StartDurationReceiver";
    private static final String ACTION_SECRET_CODE = "com.brirevan.setting.SECRET_CODE";
    /**
     * Compared in full, so any other data URI on the same action is ignored.
     */
    private final Uri secretCodeUri = Uri.parse("setting_secret_code://07691233");

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lambda captures context and intent, which stay in use after onReceive returns.
        RxUtils.runOnMain(() -> onReceiveInBackground(context, intent));
    }

    private void onReceiveInBackground(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    private void handleIntent(Context context, Intent intent) {
        // Logged before the null check, so broadcasts without an action also leave a log line.
        Logger.debug(TAG, "intent " + intent.getDataString());
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Both the action and the whole data URI must match; a missing data URI fails the equals
        // check.
        if (ACTION_SECRET_CODE.equals(action) && secretCodeUri.equals(intent.getData())) {
            Intent forgetPwdIntent = new Intent(context, AntiAddSecretCodeActivity.class);
            context.startActivity(forgetPwdIntent);
        }
    }
}
