/*
 * Turns a contact-update broadcast into a ContactChangeEvent posted on the default EventBus, so
 * subscribers learn of contact changes without registering a receiver.
 */
package com.brirevan.recentcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.ContactChangeEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Description : 联系人更新
 */

public class ContactUpdateReceiver extends BroadcastReceiver {

    public static final String ACTION_CONTACT_UPDATE = "com.brirevan.contact.update";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and calling equals on the constant keeps a null action from
        // throwing.
        if (ACTION_CONTACT_UPDATE.equals(intent.getAction())) {
            EventBus.getDefault().post(new ContactChangeEvent(1, null));
        }
    }
}
