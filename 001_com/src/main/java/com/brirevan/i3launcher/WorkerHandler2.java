/*
 * Owns one background HandlerThread named CameraController and a Handler bound to its looper, so
 * posted work runs in order on that thread. post and cancelAll do nothing once quit has cleared
 * the handler. postAndWait lets a caller block until earlier posts have run. quit drops pending
 * work and stops the looper, so it must come last.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerHandler2 {
    private static final String TAG = "OTS_WorkerHandler";

    private String threadName;

    private HandlerThread thread;

    private Handler handler;

    public WorkerHandler2(){
        this.threadName = "CameraController";
        thread = new HandlerThread(threadName);
        // As a daemon, the thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();

        // getLooper blocks until the started thread has prepared its looper, which is why start
        // must come first.
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler(){
        return handler;
    }

    public void post(Runnable runnable){
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void cancelAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public HandlerThread getThread(){
        return thread;
    }

    /**
     * Removes queued messages before quitSafely, so only a message already running can finish. The
     * thread field is cleared only when the thread was still alive.
     */
    public void quit(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (thread != null && thread.isAlive()) {
            thread.quitSafely();
            thread = null;
            Logger.warning(TAG, "mThread alive, and destroy it" + ", workerhandler name:" + threadName);
        } else {
            Logger.warning(TAG, "mThread not alive" + ",workerhandler name:" + threadName);
        }
    }

    // Blocks until the worker thread has run everything queued before this call.
    public boolean postAndWait() {
        // A fresh lock per call keeps concurrent waiters from waking each other.
        final Object lock = new Object();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };

        // Posting while holding the lock means the runnable cannot enter its synchronized block
        // and notify until wait has released the lock, so the wake-up cannot be missed.
        synchronized (lock) {
            post(r);
            try {
                lock.wait();
                return true;
            } catch (InterruptedException e) {
                Logger.debug(TAG, "waitDone interrupted");
                return false;
            }
        }
    }
}
