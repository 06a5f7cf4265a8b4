/*
 * Keeps the app's monitors in one set and finds them by name or exact class, starting or stopping
 * one or all of them. The lazily created singleton is what LifecycleManager calls to start every
 * monitor on entering foreground and stop them on entering background.
 */
package com.brirevan.i3launcher;

import java.util.HashSet;

public class MonitorManager {

    private static final String TAG = "MonitorManager";

    public static final String THREADPOOL = "threadpool";

    public static final String LOOPER = "looper";

    public static final String NETWORK_MONITOR = "network_monitor";

    public static final String CPU = "CPU";

    public static final String MEMORY = "MEMORY";

    public static final String MEMORY_LEAK = "memory_leak";

    public static final String LOG = "log";

    public static final String CHOREOGRAPHER = "choreographer";


    /**
     * HashSet iteration order is unspecified, so if two monitors share a name, which one a lookup
     * returns is not fixed.
     */
    private HashSet<BaseMonitor> monitors = new HashSet<>();

    private static MonitorManager instance;

    private MonitorManager() {

    }

    public static MonitorManager getInstance() {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                // The second check inside the class lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new MonitorManager();
                }
            }
        }
        return instance;
    }

    public void setMonitors(HashSet<BaseMonitor> monitors) {
        // Replaces the contents rather than the set itself, so later changes to the argument do
        // not reach this manager; a null argument throws.
        this.monitors.clear();
        this.monitors.addAll(monitors);
    }

    public void addMonitor(BaseMonitor monitor) {

        if (monitors != null && monitor != null) {
            monitors.add(monitor);
        }
    }

    public BaseMonitor getMonitor(String monitor) {
        for (BaseMonitor tMonitor : monitors) {
            if (tMonitor.getName().equals(monitor)) {
                return tMonitor;
            }
        }
        return null;
    }

    public <T extends BaseMonitor> T getMonitorByClass(Class<T> monitor) {
        String monitorName = monitor.getName();
        for (BaseMonitor tMonitor : monitors) {
            // Matches the exact class name, so a subclass instance is not returned for its parent
            // class.
            if (tMonitor.getClass().getName().equals(monitorName)) {
                return (T) tMonitor;
            }
        }
        return null;
    }

    public void startMonitor(String name) {

        for (BaseMonitor monitor : monitors) {
            // Stops at the first match; a null name throws NullPointerException.
            if (name.equals(monitor.getName())) {
                monitor.start();
                break;
            }
        }

    }

    public void stopMonitor(String name) {

        for (BaseMonitor monitor : monitors) {
            if (name.equals(monitor.getName())) {
                monitor.stop();
                break;
            }
        }

    }

    public void startAllMonitors() {

        Logger.info(TAG, "snmonitor, startAllMonitors...");
        for (BaseMonitor monitor : monitors) {
            monitor.start();
        }
        LogUtils.getInstance().stopLogging();

    }

    public void stopAllMonitors() {
        Logger.info(TAG, "snmonitor, stopAllMonitors...");
        for (BaseMonitor monitor : monitors) {
            monitor.stop();
        }
        LogUtils.getInstance().stopLogging();
    }

    public int getMonitorStatus(String name) {
        BaseMonitor monitor = getMonitor(name);
        if (monitor == null) {
            // -1 means no monitor has that name; otherwise the monitor's own state value is
            // returned.
            return -1;
        }
        return monitor.getState();
    }


}
