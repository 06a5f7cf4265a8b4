package com.brirevan.i3launcher;

import java.util.concurrent.Future;

public interface TaskScheduler {

    /**
     * Read once when the interface is first initialized and never refreshed afterwards.
     */
    int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    void execute(Runnable runnable);

    Future<?> submit(Runnable runnable);
}
