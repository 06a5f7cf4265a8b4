/*
 * Runs registered TimerTask2 jobs on a dedicated HandlerThread each time the app enters the
 * foreground, through a lifecycle listener registered in the constructor. scheduleRun can also be
 * called directly. The singleton keeps the Context passed to the first getInstance call, and later
 * contexts are ignored.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

public class TimerTaskManager {
    private Context context;
    private HandlerThread thread;
    private Handler handler;
    private static TimerTaskManager instance;

    private List<TimerTask2> tasks = new ArrayList<>();
    /**
     * Set while runTasks is working through the list, and checked so that a run already in
     * progress is not started again.
     */
    private boolean running = false;
    private Runnable runTasksRunnable = new Runnable() {
        @Override
        public void run() {
            runTasks();
        }
    };

    private ActivityLifecycleListener foregroundListener = new ActivityLifecycleListener() {

        @Override
        public void onEnterBackground() {
            Logger.info(TAG, "snmonitor, 在后台...");
        }

        @Override
        public void onEnterForeground() {
            Logger.info(TAG, "snmonitor, 在前台，触发统计轮训器...");
            // Each foreground entry posts one run, so repeated switches queue repeated runs on the
            // worker thread.
            scheduleRun();
        }
    };

    private TimerTaskManager(Context context) {
        this.context = context;
        if (handler == null) {
            thread = new HandlerThread("MonitorTasksThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        LifecycleManager.getInstance().addListener(foregroundListener);
    }

    public static TimerTaskManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TimerTaskManager.class) {
                if (instance == null) {
                    instance = new TimerTaskManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 执行任务
     */
    public void scheduleRun() {
        if (handler != null) {
            // Posting hands the run to the worker thread, keeping task work off the caller's
            // thread.
            handler.post(runTasksRunnable);
        }
    }

    /**
     * Duplicates are allowed. Each ChoreographerMonitor init adds another JankCountTask.
     */
    public synchronized void addTask(TimerTask2 task) {
        if (tasks != null) {
            tasks.add(task);
        }
    }

    private static final String TAG = "TimerTaskManager";

    /**
     * Synchronized on the same monitor as addTask, so a task added from another thread waits until
     * the current run finishes.
     */
    private synchronized void runTasks() {
        if (running) {
            Logger.info(TAG, "snmonitor, TimerTask is executing...");
            return;
        }
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        running = true;
        // Tasks run one after another in the order they were added, all with the stored context.
        for (TimerTask2 task : tasks) {
            task.execute(context);
        }
        running = false;
    }
}
