/*
 * String constants for thread-pool monitoring: the IO scheduler name, the thread-name prefix, and
 * bracketed tag strings and messages.
 */
package com.brirevan.i3launcher;

public class ThreadPoolConstants {
    public static final String IO_SCHEDULER_NAME = "app_io_scheduler";
    public static final String THREAD_NAME_PREFIX = "app-io-scheduler-thread-";

    public static final String STACK_TRACE_TASK_TAG = "(exist_stackTrace_task)";
    public static final String NORMAL_TASK_TAG = "(Normal-Task)";
    public static final String TIME_CONSUMING_TAG = "(Time-consuming)";
    public static final String TIME_CONSUMING_STACK_TAG = "(Time-consuming-stack)";

    public static final String TASK_PEAK_TAG = "(task_peak)";
    public static final String TASK_PEAK_DISCARD_MESSAGE = "task peak--discard task";
    /**
     * Contains one %s placeholder, to be filled in with a value for the task that was given up.
     */
    public static final String TASK_GIVE_UP_MESSAGE = "task peak,thread pool and task queue was full,this task give up :%s";

    public static final String THREAD_POOL_MONITOR_TAG = "(monitor_thread_pool_info)";

    public static final String PILING_MONITOR_TAG = "(piling monitor)";
}
