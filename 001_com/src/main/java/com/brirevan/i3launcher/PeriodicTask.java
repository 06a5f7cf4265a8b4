/*
 * Runs a TaskCallback on a given HandlerThread after a delay. start cancels anything pending on
 * its own handler and posts the runnable after intervalMillis; stop and cancel remove it. The
 * runnable is built with repeat false, so each start yields at most one onTick. running reflects
 * only start and stop calls, not whether the tick has fired.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.HandlerThread;

public class PeriodicTask {
    private final long intervalMillis;
    private final Handler handler;
    private PeriodicTaskRunnable task;
    /**
     * Volatile, so isRunning called from another thread sees the latest start or stop.
     */
    private volatile boolean running = false;

    /**
     * 构造函数，创建周期任务实例
     *
     * @param handlerThread 回调所在线程
     * @param taskCallback  回调接口
     * @param intervalMs    轮训间隔
     */
    public PeriodicTask(HandlerThread handlerThread, TaskCallback taskCallback, long intervalMs) {
        intervalMillis = intervalMs;
        // Each instance gets its own Handler, so removeCallbacksAndMessages(null) clears only the
        // posts made through it, not other work on the thread.
        handler = new Handler(handlerThread.getLooper());
        task = new PeriodicTaskRunnable(handler, intervalMillis, taskCallback, false);
    }

    /**
     * 获取运行的状态
     * @return true 表示在运行
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 开启任务
     */
    public void start() {
        if (handler != null) {
            running = true;
            // Clearing first means that calling start twice still leaves a single pending tick,
            // with its delay restarted.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(task, intervalMillis);
        }
    }

    /**
     * 停止任务
     */
    public void stop() {
        if (handler != null) {
            running = false;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 停止并取消任务
     */
    public void cancel() {
        // Same effect as stop.
        stop();
    }

    public interface TaskCallback {
        void onTick();
    }

    static class PeriodicTaskRunnable implements Runnable {
        private final Handler handler;
        private final long intervalMillis;
        private final TaskCallback callBack;
        private final boolean repeat;

        /**
         * 构造函数，创建周期性Runnable实例
         *
         * @param handler        用循环发送下一次任务
         * @param intervalMs     下次任务间隔，单位：毫秒
         * @param taskCallback   任务回调
         * @param repeat         是否重复，true表示启动循环任务
         */
        PeriodicTaskRunnable(Handler handler, long intervalMs, TaskCallback taskCallback,
                             boolean repeat) {
            this.handler = handler;
            intervalMillis = intervalMs;
            callBack = taskCallback;
            this.repeat = repeat;
        }

        @Override
        public void run() {
            if (callBack != null) {
                callBack.onTick();
            }
            // With repeat true, the runnable reschedules itself after every tick until it is
            // removed from the handler.
            if (repeat) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    }
}
