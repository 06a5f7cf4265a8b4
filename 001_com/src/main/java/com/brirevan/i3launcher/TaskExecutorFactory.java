/*
 * Returns a new SingleThreadTaskExecutor as the TaskExecutor on every call.
 */
package com.brirevan.i3launcher;

public class TaskExecutorFactory {

    public static TaskExecutor create() {
        return new SingleThreadTaskExecutor();
    }
}
