/*
 * Fallback message sender kept as a single shared instance. It only writes each message and its
 * code to the debug log and delivers nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DefaultMessageSender implements MessageSender {

    private static final String TAG = TagFactory.buildTag("DefaultMessageSender");
    private Gson gson = new GsonBuilder().create();

    private DefaultMessageSender() {

    }

    public static DefaultMessageSender getInstance() {
        return DefaultMessageSender.InstanceHolder.instance;
    }

    @Override
    public void sendMessage(Context context, String message, String code) {
        Log.d(TAG,"sendEvent: message = " + message + ";code = " + code);
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class. Class
     * initialization runs once, so only one instance exists even if the first calls are
     * concurrent.
     */
    static class InstanceHolder {

        private static final DefaultMessageSender instance = new DefaultMessageSender();

        private InstanceHolder() {
        }
    }
}
