package com.brirevan.i3launcher;

import android.app.ActivityThread;
import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The monitors' view of the application: the process's Application and whether its activity
 * lifecycle callbacks are registered already.
 */
public class AppContext2 {

    private static final AppContext2 INSTANCE = new AppContext2();

    private final AtomicBoolean registered = new AtomicBoolean(false);

    private AppContext2() {
    }

    public static AppContext2 getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        Application application = AppContext.getApplication();
        return application != null ? application : ActivityThread.currentApplication();
    }

    /**
     * The callbacks are registered once a process: the first caller gets false and registers them,
     * every later caller gets true.
     */
    public boolean isRegistered() {
        return !registered.compareAndSet(false, true);
    }
}
