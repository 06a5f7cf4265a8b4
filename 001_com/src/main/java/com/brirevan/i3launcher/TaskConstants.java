/*
 * Broadcast actions, alarm intent extra keys, and the 5000 ms limit above which schedulers arm an
 * alarm rather than delaying in-process.
 */
package com.brirevan.i3launcher;

/**
 * @file TaskConstants.java
 */
public interface TaskConstants {

    String TASK_MONITOR = "task_monitor";

    String ACTION_MONITOR_TASK = "com.brirevan.monitor.task.action";
    String ACTION_ALARM_TASK = "com.brirevan.alarm.task.action";
    String EXTRA_TASK_HASH_CODE = "task_hash_code";
    String EXTRA_SCHEDULER_HASH_CODE = "scheduler_hash_code";

    //milliseconds
    long ALARM_THRESHOLD_MS = 5000L;
}
