/*
 * Holds one single-thread executor for the process, so tasks submitted through getExecutor run one
 * at a time in submission order; shutting it down affects every caller.
 */
package com.brirevan.i3launcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Private constructor.
     */
    private ExecutorHolder() {

    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
