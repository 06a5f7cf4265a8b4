package com.brirevan.i3launcher;

import android.app.Application;

/**
 * Starts and stops the thread-pool monitoring of ThreadPoolManager. The running flag makes repeated start or stop calls
 * do nothing.
 */
public class ThreadPoolCollector extends BaseMonitor {

    public MonitorConfig2 config;

    public ThreadPoolCollector(MonitorConfig2 config) {
        this.config = config;
    }

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        // Enables the manager before starting it.
        ThreadPoolManager.getInstance().setEnabled(true);
        ThreadPoolManager.getInstance().startMonitor();
        running = true;
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        ThreadPoolManager.getInstance().stopMonitor();
        running = false;
    }

    @Override
    public String getName() {
        return "threadpool";
    }
}
