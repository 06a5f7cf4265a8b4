/*
 * Adapts a LeakDetector to the monitor lifecycle, creating it in init and forwarding start and
 * stop.
 */
package com.brirevan.i3launcher;

import android.app.Application;

public class MemoryLeakMonitor extends BaseMonitor {

    private LeakDetector leakMonitor;

    @Override
    public void init(Application application) {
        super.init(application);
        Logger.debug("init MemoryLeakMonitor");
        // Created only here, so init must precede start and stop.
        leakMonitor = new LeakDetector(application);
    }

    @Override
    public void start() {
        Logger.debug("start MemoryLeakMonitor");
        leakMonitor.start();
    }

    @Override
    public void stop() {
        leakMonitor.stop();
    }

    @Override
    public String getName() {
        return "memory_leak";
    }
}
