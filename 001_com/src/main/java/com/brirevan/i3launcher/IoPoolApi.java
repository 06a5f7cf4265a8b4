/*
 * Contract for an I/O thread pool that exposes its executor, thread group, sizes, activity and
 * rejection counts, and last thread-creation data.
 */
package com.brirevan.i3launcher;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public interface IoPoolApi {

    int getActiveCount();

    long getLastCounter();

    String describe();

    ThreadGroup getThreadGroup();

    List<ThreadPoolExecutor> getExecutors();

    ThreadPoolExecutor getExecutor();

    void reset();

    void execute(Runnable runnable);

    int getPoolSize();

    long getLastCreateTime();

    int getRejectCount();
}
