/*
 * Sends a MAC address to another app's content provider by calling a named provider method with
 * the address in a Bundle. One process-wide instance is created lazily with double-checked
 * locking, holding the application context and a main-looper handler, so callers need only
 * getInstance followed by sendMacAddress.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AppCommandHelper extends ContentObserver {

    private static final String TAG = "AppCommandHelper";

    /**
     * Volatile so the unsynchronized first check in getInstance cannot see a partly built object
     * published by another thread.
     */
    private static volatile AppCommandHelper instance;

    private Context appContext;

    private ContentResolver contentResolver;

    private static final String METHOD_SEND_STORE_APP_COMMAND = "sendStoreAppCommand";

    private static final String KEY_MAC_ADDRESS = "macAddress";

    private static final Uri APP_COMMAND_URI = Uri.parse("content://com.brirevan.devicemanager.AppCommandProvider");

    public static AppCommandHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AppCommandHelper.class) {
                if (instance == null) {
                    // The main-looper handler is where ContentObserver delivers onChange
                    // callbacks.
                    instance = new AppCommandHelper(new Handler(Looper.getMainLooper()), context);
                }
            }
        }
        return instance;
    }

    private AppCommandHelper(Handler handler, Context context) {
        super(handler);
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's Activity or Service.
        appContext = context.getApplicationContext();
        contentResolver = appContext.getContentResolver();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    public void sendMacAddress(String macAddress) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MAC_ADDRESS, macAddress);
        // Any failure of the provider call, such as no provider for the URI, is logged and
        // swallowed, so the caller never sees an error.
        try {
            contentResolver.call(APP_COMMAND_URI, METHOD_SEND_STORE_APP_COMMAND, null, bundle);
        } catch (Exception e) {
            Logger.error(TAG, "sendStoreAppCommand error:", e);
        }
    }
}
