/*
 * Process-wide singleton that collects task names and reports them to one optional
 * MonitorListener. recordTask and clearTasks do their work through RxUtils3.runInBackground, so
 * callers return without waiting when they call from the main thread. The task list and listener
 * are guarded by the instance's monitor. A listener attached later is first replayed every name
 * recorded so far, in order, and then receives new ones. The enabled flag gates recording and the
 * onCleared callback.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

public class TaskMonitorManager {

    private static final String TAG = "Task-TaskMonitorManager";

    /**
     * volatile so the unsynchronized null check in getInstance sees a fully constructed instance.
     */
    private static volatile TaskMonitorManager instance;

    private List<String> tasks = new ArrayList<>();

    private MonitorListener listener;

    private boolean enabled = true;
    /**
     * Set by clearTasks even while monitoring is disabled.
     */
    private boolean cleared;

    private TaskMonitorManager() {
    }

    public static TaskMonitorManager getInstance() {
        if (instance == null) {
            synchronized (TaskMonitorManager.class) {
                if (instance == null) {
                    instance = new TaskMonitorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Inside the lock the listener is notified before the name is added. Because setListener holds
     * the same lock while replaying, each name reaches a listener exactly once, through either
     * replay or this callback.
     */
    public void recordTask(final String taskName) {
        RxUtils3.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }

                synchronized (TaskMonitorManager.this) {
                    if (listener != null) {
                        listener.onTaskRecorded(taskName);
                    }

                    tasks.add(taskName);
                }
            }
        });
    }

    public void clearTasks() {
        RxUtils3.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The list is emptied and cleared is set regardless of enabled; only the onCleared
                // notification is skipped when monitoring is disabled.
                synchronized (TaskMonitorManager.this) {
                    tasks.clear();
                    cleared = true;
                    if (!enabled) {
                        return;
                    }

                    if (listener != null) {
                        listener.onCleared();
                    }
                }
            }
        });

    }

    /**
     * Replays the current list in recording order to the new listener; passing null just detaches
     * the old one.
     */
    public synchronized void setListener(MonitorListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            for (int i = 0; i < tasks.size(); ++i) {
                this.listener.onTaskRecorded(tasks.get(i));
            }
        }
    }

    interface MonitorListener {
        void onTaskRecorded(String taskName);

        void onCleared();
    }

    public boolean isEnabled() {
        return enabled;
    }


    public boolean isCleared() {
        return cleared;
    }
}
