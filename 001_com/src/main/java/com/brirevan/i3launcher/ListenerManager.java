/*
 * Holds one process-wide list of change listeners. getInstance publishes the instance with
 * compareAndSet: threads that race may each build a manager, but only the first one swapped in is
 * returned, and the rest are dropped. getListeners hands out the live list itself.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ListenerManager {
    private static final AtomicReference<ListenerManager> instance = new AtomicReference<>(null);

    public static ListenerManager getInstance(Context context) {
        while (true) {
            ListenerManager manager = instance.get();
            if (manager != null) {
                return manager;
            }
            manager = new ListenerManager(context);
            if (instance.compareAndSet(null, manager)) {
                return manager;
            }
        }
    }

    private Context appContext;

    private List<Listener> listeners;

    private ListenerManager(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // singleton.
        this.appContext = context.getApplicationContext();
        this.listeners = new ArrayList<>();
    }

    public List<Listener> getListeners() {
        return listeners;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onChanged();
    }
}
