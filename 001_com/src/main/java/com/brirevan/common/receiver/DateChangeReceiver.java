/*
 * Forwards the system date-change broadcast to one listener while registered. Callers call
 * register, then unregister when done. The isRegistered flag makes a repeated unregister do
 * nothing, and a failure to unregister is logged rather than thrown.
 */
package com.brirevan.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.Logger;

public class DateChangeReceiver extends BroadcastReceiver
{
    private static final String TAG            = "DateChangeReceiver";

    private Context                     context;
    private DateChangeListener          listener;

    private boolean isRegistered;

    public DateChangeReceiver(Context context, DateChangeListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void register()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        // The receiver is registered against the Context passed to the constructor, so unregister
        // removes it from that same Context.
        context.registerReceiver(this, filter);
        isRegistered = true;
    }

    public void unregister()
    {
        if (isRegistered == false)
        {
            return;
        }

        // The flag is cleared before the call, so a failed unregister still counts as done and is
        // not retried.
        isRegistered = false;
        try
        {
            context.unregisterReceiver(this);
        }
        catch (Exception e)
        {
            Logger.error(TAG, "DateChangeReceiver 解注册失败", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction()))
        {
            listener.onDateChanged();
        }
    }

    public interface DateChangeListener
    {
        void onDateChanged();
    }
}
