package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 异步加载布局：在后台线程 inflate，结果回到主线程。后台 inflate 失败（如视图需要主线程 Looper）时改在主线程 inflate。
 */
public class AsyncInflater {

    private static final String TAG = "AsyncInflater";

    private static Handler workHandler;

    private final LayoutInflater inflater;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncInflater(Context context) {
        inflater = LayoutInflater.from(context);
        synchronized (AsyncInflater.class) {
            if (workHandler == null) {
                HandlerThread thread = new HandlerThread("AsyncInflater");
                thread.start();
                workHandler = new Handler(thread.getLooper());
            }
        }
    }

    public void inflate(final int resid, final ViewGroup parent, final InflateListener listener) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    view = inflater.inflate(resid, parent, false);
                } catch (RuntimeException e) {
                    Logger.warning(TAG, "inflate in background failed, retry on main thread: " + e);
                }
                final View result = view;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View inflated = result != null ? result : inflater.inflate(resid, parent, false);
                        listener.onInflateFinished(inflated, resid, parent);
                    }
                });
            }
        });
    }

    public interface InflateListener {

        void onInflateFinished(View view, int resid, ViewGroup parent);
    }
}
