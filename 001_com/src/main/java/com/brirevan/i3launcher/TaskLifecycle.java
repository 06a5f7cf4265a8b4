package com.brirevan.i3launcher;

public interface TaskLifecycle {

    /**
     * In BaseTask2, await blocks until countDown has been called once per dependency.
     */
    void run2();

    void await();

    void countDown();
}
