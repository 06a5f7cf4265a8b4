/*
 * Turns either of two broadcast actions into one onSwitchChanged callback with no arguments: the
 * module-switch init action and a second action written inline. The listener cannot tell which
 * action fired. Broadcasts arrive only between register and unregister, and they are dropped while
 * no listener is set.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Objects;

public class AddressSwitchReceiver extends BroadcastReceiver {
    private static final String TAG = "AddressSwitchReceiver";
    private static final String ACTION_MODULE_SWITCH_INIT = "com.brirevan.launcher.moduleswitch.INIT_ACTION";
    private SwitchListener switchListener;

    public interface SwitchListener {
        void onSwitchChanged();
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MODULE_SWITCH_INIT);
        // This action string is written inline here and again in onReceive, so both places must
        // change together.
        intentFilter.addAction("com.brirevan.intent.action.GDPR_SWITCH_CHANGED");
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Objects.equals(ACTION_MODULE_SWITCH_INIT, action) || Objects.equals("com.brirevan.intent.action.GDPR_SWITCH_CHANGED", action)) {
            // A broadcast that arrives before setSwitchListener is lost, not queued.
            if (switchListener != null) {
                switchListener.onSwitchChanged();
            }
        }
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }
}
