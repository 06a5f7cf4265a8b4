package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 远程服务调用的结果（Task2）：成功或失败后通知监听者，完成后再加的监听者立即收到结果。
 * 带 Executor 的监听在该 Executor 上回调，其余在完成结果的线程上回调。
 */
public class ServiceFuture<T> implements Task2<T> {

    public interface OnSuccessListener<T> extends Task2.OnSuccessListener<T> {
    }

    public interface OnFailureListener extends Task2.OnFailureListener {
    }

    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final List<Runnable> successCallbacks = new ArrayList<>();
    private final List<Runnable> failureCallbacks = new ArrayList<>();
    private boolean done;
    private T result;
    private Throwable error;

    @Override
    public ServiceFuture<T> addOnSuccessListener(Task2.OnSuccessListener<T> listener) {
        return addOnSuccessListener(DIRECT, listener);
    }

    @Override
    public ServiceFuture<T> addOnSuccessListener(final Executor executor, final Task2.OnSuccessListener<T> listener) {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
        };
        boolean notifyNow;
        synchronized (this) {
            notifyNow = done && error == null;
            if (!done) {
                successCallbacks.add(callback);
            }
        }
        if (notifyNow) {
            callback.run();
        }
        return this;
    }

    @Override
    public ServiceFuture<T> addOnFailureListener(Task2.OnFailureListener listener) {
        return addOnFailureListener(DIRECT, listener);
    }

    @Override
    public ServiceFuture<T> addOnFailureListener(final Executor executor, final Task2.OnFailureListener listener) {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(error);
                    }
                });
            }
        };
        boolean notifyNow;
        synchronized (this) {
            notifyNow = done && error != null;
            if (!done) {
                failureCallbacks.add(callback);
            }
        }
        if (notifyNow) {
            callback.run();
        }
        return this;
    }

    void setResult(T value) {
        finish(value, null);
    }

    void setError(Throwable throwable) {
        finish(null, throwable);
    }

    private void finish(T value, Throwable throwable) {
        List<Runnable> callbacks;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            result = value;
            error = throwable;
            callbacks = new ArrayList<>(throwable == null ? successCallbacks : failureCallbacks);
            successCallbacks.clear();
            failureCallbacks.clear();
        }
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }
}
