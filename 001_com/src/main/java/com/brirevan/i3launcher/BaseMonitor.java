/*
 * Shared base for monitors: init stores the Application, subclasses supply start and stop, and the
 * state, running flag and handler fields are left for subclasses to fill.
 */
package com.brirevan.i3launcher;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class BaseMonitor implements MonitorModule {
    /**
     * Starts at -1; nothing here changes it.
     */
    protected int state = -1;
    protected volatile boolean running = false;

    protected Handler handler;
    protected HandlerThread handlerThread;
    private Application application;

    @Override
    public void init(Application application) {
        this.application = application;
    }

    public abstract void start();

    public abstract void stop();

    public Application getApplication() {
        return application;
    }

    public int getState() {
        return state;
    }

    public Handler getHandler() {
        return handler;
    }
}
