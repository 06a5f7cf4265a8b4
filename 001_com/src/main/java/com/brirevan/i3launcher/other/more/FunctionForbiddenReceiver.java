/*
 * Calls refreshApps on the app service each time the setting app's function-forbidden broadcast
 * arrives.
 */
package com.brirevan.i3launcher.other.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.AppServeImpl;

public class FunctionForbiddenReceiver extends BroadcastReceiver{

    private static final String ACTION_FUNCTION_FORBIDDEN = "com.brirevan.setting.function_forbidden";

    private Context context;

    /**
     * Stores the context, and unregister() later uses the same context.
     */
    public void register(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FUNCTION_FORBIDDEN);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!ACTION_FUNCTION_FORBIDDEN.equals(intent.getAction())) {
            return;
        }
        AppServeImpl.getInstance(context).refreshApps();
    }
}
