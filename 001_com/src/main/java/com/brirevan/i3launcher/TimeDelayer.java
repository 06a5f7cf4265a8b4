/*
 * Runs one Runnable on a new thread after delayMs. Setting a new task or clearing interrupts the
 * waiting thread, so a task that is still sleeping is skipped.
 */
package com.brirevan.i3launcher;

/**
 * 延时执行任务
 */
class TimeDelayer implements TaskQueue2<Runnable> {

    private static final String TAG = "TimeDelayer";

    private final long delayMs;

    private Thread thread;

    TimeDelayer(long delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public boolean setTask(final Runnable task) {
        // A new task always replaces the old one; a null task just clears and returns false.
        clear();
        if (null == task) {
            return false;
        }
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(delayMs);
                    task.run();
                } catch (InterruptedException e) {
                    Logger.info(TAG, "setTask() interrupt");
                }
            }
        };
        thread.start();
        return true;
    }

    @Override
    public void clear() {
        if (thread != null) {
            if (!thread.isInterrupted()) {
                thread.interrupt();
            }
            thread = null;
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty when no thread exists, the thread was interrupted, or it has finished.
        return thread == null || thread.isInterrupted() || !thread.isAlive();
    }
}
