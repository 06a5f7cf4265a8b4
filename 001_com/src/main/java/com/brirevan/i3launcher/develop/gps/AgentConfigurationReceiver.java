/*
 * Relays each broadcast it receives to the datacenter package, under the same action prefixed with
 * "datacenter." and carrying any extras, so that package receives the configuration under its own
 * action names.
 */
package com.brirevan.i3launcher.develop.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.i3launcher.DevelopVersion;
import com.brirevan.i3launcher.Logger;

/**
 * description：将收到的配置广播转发给 datacenter
 */
public class AgentConfigurationReceiver extends BroadcastReceiver {
    private static final String TAG = DevelopVersion.getSuffixedDevelopTag("AgentConfigurationReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(TAG, "action=" + action);
        // A null or empty action would otherwise be relayed as "datacenter.null" or "datacenter.",
        // so nothing is sent.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent newIntent = new Intent();
        // Setting the package makes the relayed broadcast explicit, so only that package receives
        // it.
        newIntent.setPackage("com.brirevan.datacenter");
        newIntent.setAction("datacenter." + action);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            newIntent.putExtras(bundle);
        }
        context.sendBroadcast(newIntent);
    }
}
