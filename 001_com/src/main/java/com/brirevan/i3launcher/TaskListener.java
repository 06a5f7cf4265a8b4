package com.brirevan.i3launcher;

/**
 * Callbacks for task progress; onTaskStarted receives the task name.
 */
public interface TaskListener {
    /**
     * reset all
     */
    void onReset();

    void initConfig();

    /**
     * some task started
     * @param taskName task name
     */
    void onTaskStarted(String taskName);
}
