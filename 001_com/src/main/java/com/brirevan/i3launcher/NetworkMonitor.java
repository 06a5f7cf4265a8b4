package com.brirevan.i3launcher;

import android.app.Application;

/**
 * 网络请求监控（MonitorManager.NETWORK_MONITOR）：启停 HttpMonitorManager 的收集与上报
 */
public class NetworkMonitor extends BaseMonitor {

    @Override
    public void init(Application application) {
        super.init(application);
        HttpMonitorManager.getInstance().setApplicationContext(application);
    }

    @Override
    public void start() {
        HttpMonitorManager.getInstance().start();
        running = true;
    }

    @Override
    public void stop() {
        HttpMonitorManager.getInstance().stop();
        running = false;
    }

    @Override
    public String getName() {
        return MonitorManager.NETWORK_MONITOR;
    }
}
