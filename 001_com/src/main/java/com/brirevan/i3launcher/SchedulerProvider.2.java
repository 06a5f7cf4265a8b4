package com.brirevan.i3launcher;

/**
 * Named and default schedulers come from MonitorManager, the others from Schedulers.
 */
public class SchedulerProvider {

    /**
     * Delegates directly, so name and priority are interpreted by MonitorManager.
     */
    public static Command getScheduler(String name, int priority) {
        return MonitorManager.getInstance().getScheduler(name, priority);
    }

    public static Command getDefaultScheduler() {
        return MonitorManager.getInstance().getDefaultScheduler();
    }

    public static Command getIoScheduler() {
        return Schedulers.io();
    }

    public static Command getComputationScheduler() {
        return Schedulers.computation();
    }

    public static Command getSingleScheduler() {
        return Schedulers.single();
    }
}
