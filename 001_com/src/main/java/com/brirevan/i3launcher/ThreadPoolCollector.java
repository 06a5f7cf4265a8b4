package com.brirevan.i3launcher;

import android.app.Application;

/**
 * Starts and stops the shared MonitorManager. The running flag makes repeated start or stop calls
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
        MonitorManager.getInstance().setEnabled(true);
        MonitorManager.getInstance().startMonitor();
        running = true;
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        MonitorManager.getInstance().stopMonitor();
        running = false;
    }

    @Override
    public String getName() {
        return "threadpool";
    }
}
