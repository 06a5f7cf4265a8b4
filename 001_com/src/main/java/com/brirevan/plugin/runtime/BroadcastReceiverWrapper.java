/*
 * Receiver that forwards each broadcast to a wrapped receiver, passing a stored PluginContext
 * instead of the context Android supplies; clear() detaches the target so later broadcasts are
 * dropped.
 */
package com.brirevan.plugin.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.PluginContext;

public class BroadcastReceiverWrapper extends BroadcastReceiver {
    private BroadcastReceiver receiver;
    private final PluginContext wrappedContext;

    public BroadcastReceiverWrapper(BroadcastReceiver mReceiver, PluginContext wrappedContext) {
        this.receiver = mReceiver;
        this.wrappedContext = wrappedContext;
    }

    public void clear() {
        this.receiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forward with the wrapped context instead of the caller's one
        BroadcastReceiver receiver = this.receiver;
        // The field is read into a local once, so a clear() between the null check and the call
        // cannot cause a NullPointerException.
        if (receiver != null) {
            receiver.onReceive(wrappedContext, intent);
        }
    }
}
