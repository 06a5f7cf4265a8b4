/*
 * Sends media-mounted broadcasts to registered MediaStateListener objects on a background thread.
 * register adds a listener and registers the receiver for ACTION_MEDIA_MOUNTED; unregister removes
 * one listener and unregisters the whole receiver. The listener list is shared between callers and
 * the background task, so every access to it locks on the list.
 */
package com.brirevan.themelib.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.i3launcher.HandlerUtil2;

import java.util.ArrayList;

/**
 * SD卡的状态监听器
 *
 * */
public class MediaStateReceiver extends BroadcastReceiver {

    private final ArrayList<MediaStateListener> listeners;

    public void register(final Context context, MediaStateListener listener) {
        addListener(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: URI for the mount point, so without this scheme the
        // filter would not match them.
        filter.addDataScheme("file");
        context.registerReceiver(this, filter);
    }


    public void unregister(final Context context, MediaStateListener listener) {
        removeListener(listener);
        // This unregisters the receiver itself, so any other listeners still in the list also stop
        // getting events.
        context.unregisterReceiver(this);
    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // The action is read before posting, and the check and notifications run on the background
        // thread, never on the caller's.
        HandlerUtil2.postToBackground(new Runnable() {
            @Override
            public void run() {
                if (action != null && action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    // The list is copied under the lock and listeners are notified outside it. A
                    // listener can therefore add or remove listeners during its callback without a
                    // ConcurrentModificationException, and no lock is held while callbacks run.
                    final ArrayList<MediaStateListener> snapshot;
                    synchronized (listeners) {
                        snapshot = new ArrayList<>(listeners);
                    }
                    for (MediaStateListener listener : snapshot) {
                        listener.onMediaStateChanged("mounted");
                    }

                }
            }
        });
    }

    public interface MediaStateListener {

        /**
         * @param state 媒体状态
         */
        void onMediaStateChanged(String state);
    }


    public MediaStateReceiver() {
        listeners = new ArrayList<>();
    }


    public void addListener(MediaStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }


    public void removeListener(MediaStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

}
