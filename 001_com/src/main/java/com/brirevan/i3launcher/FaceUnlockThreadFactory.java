/*
 * Builds the threads for face unlock pools. Each factory gets its own pool number, and each thread
 * it makes is numbered, non-daemon and at maximum priority.
 */
package com.brirevan.i3launcher;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceUnlockThreadFactory implements ThreadFactory {

    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public FaceUnlockThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        // The pool number is shared by all factories. For example, the second factory ever built
        // names its threads "face-unlock-pool-2-thread-1", "-2", and so on.
        namePrefix = "face-unlock-pool-" +
                POOL_NUMBER.getAndIncrement() +
                "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0/*stack*/);
        // Non-daemon threads keep the process alive until they finish, even if the creating thread
        // was a daemon.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    }
}
