/*
 * Runs submitted tasks one at a time, in order, on a single daemon HandlerThread that the
 * constructor starts. post and cancelPending go through the handler and do nothing once release
 * has cleared it. release drops pending tasks, stops the looper and sets the thread to null.
 * waitUntilDone posts a marker task and blocks until the marker runs or WAIT_TIMEOUT_MS passes;
 * after release, post drops the marker, so that call waits the full 4000 ms.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * <p>
 * 用于管理Handler、Thread的创建、销毁等操作
 * </p>
 * 一个线程，一部分任务，串行执行
 **/
public class WorkerHandler {
    private static final String TAG = "OTS_WorkerHandler";
    private HandlerThread mThread;
    private Handler mHander;
    private static final int WAIT_TIMEOUT_MS = 4000;
    private String mWorkerHandlerName = "CameraController";

    public WorkerHandler() {
        mThread = new HandlerThread(mWorkerHandlerName);
        // As a daemon, the thread does not by itself keep the JVM alive.
        mThread.setDaemon(true);
        mThread.start();
        mHander = new Handler(mThread.getLooper());
    }

    public Handler getHandler() {
        return mHander;
    }

    /**
     * 执行任务
     * @param task 任务
     */
    public void post(Runnable task) {
        // Reading the field once into a local keeps the null check and the post on the same
        // handler even if release runs on another thread.
        Handler handler = this.mHander;
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * 取消等待中的工作
     */
    public void cancelPending() {
        Handler handler = this.mHander;
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, not only
            // those added through post.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取内部消息循环线程
     */
    public HandlerThread getThread() {
        return mThread;
    }

    /**
     * 清空消息循环并退出线程
     */
    public void release() {
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
            mHander = null;
        }
        if (mThread != null && mThread.isAlive()) {
            // quitSafely lets messages that are already due run before the looper stops, but the
            // queue was just cleared above.
            mThread.quitSafely();
            mThread = null;
            Logger.warning(TAG, "mThread alive, and destroy it, workerhandler name:" + mWorkerHandlerName);
        } else {
            // A second release ends up here, because mThread is already null by then.
            Logger.warning(TAG, "mThread not alive,workerhandler name:" + mWorkerHandlerName);
        }
    }

    /**
     * 阻塞并等待已提交的工作执行完成，应尽量少使用
     */
    public boolean waitUntilDone() {
        final Object notify = new Object();
        Runnable unblockRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (notify) {
                    notify.notifyAll();
                }
            }
        };
        // The lock is taken before posting, so the marker's notifyAll cannot run before wait
        // begins; wait then releases the lock, letting the worker enter and notify.
        synchronized (notify) {
            post(unblockRunnable);
            try {
                // Wakes on notifyAll or once 4000 ms have passed. Both fall through to return
                // true, so only an interruption yields false.
                notify.wait(WAIT_TIMEOUT_MS);
            } catch (InterruptedException ex) {
                Logger.debug(TAG, "waitDone interrupted");
                return false;
            }
        }
        return true;
    }
}
