/*
 * Adapts the executor's rejection callback so subclasses receive the rejected runnable as an
 * IoTask when it is one, or null otherwise.
 */
package com.brirevan.i3launcher;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class RejectedTaskHandler implements RejectedExecutionHandler {


    public abstract void handleRejected(Runnable r, ThreadPoolExecutor executor, IoTask task);

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        IoTask task;
        if (r instanceof IoTask) {
            task = (IoTask) r;
        } else {
            task = null;
        }
        handleRejected(r, executor, task);
    }

    /**
     * Throwing here sends the rejection back to the code that submitted the task.
     */
    public void reject(String message) {
        throw new RejectedExecutionException(message);
    }
}
