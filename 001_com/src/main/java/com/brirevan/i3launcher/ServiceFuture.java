package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程服务调用的结果：成功或失败后通知监听者，完成后再加的监听者立即收到结果
 */
public class ServiceFuture<T> {

    public interface OnSuccessListener<T> {
        void onSuccess(T result);
    }

    public interface OnFailureListener {
        void onFailure(Throwable error);
    }

    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean done;
    private T result;
    private Throwable error;

    public ServiceFuture<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        boolean notifyNow;
        synchronized (this) {
            notifyNow = done && error == null;
            if (!done) {
                successListeners.add(listener);
            }
        }
        if (notifyNow) {
            listener.onSuccess(result);
        }
        return this;
    }

    public ServiceFuture<T> addOnFailureListener(OnFailureListener listener) {
        boolean notifyNow;
        synchronized (this) {
            notifyNow = done && error != null;
            if (!done) {
                failureListeners.add(listener);
            }
        }
        if (notifyNow) {
            listener.onFailure(error);
        }
        return this;
    }

    void setResult(T value) {
        List<OnSuccessListener<T>> listeners;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            result = value;
            listeners = new ArrayList<>(successListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnSuccessListener<T> listener : listeners) {
            listener.onSuccess(value);
        }
    }

    void setError(Throwable throwable) {
        List<OnFailureListener> listeners;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            error = throwable;
            listeners = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (OnFailureListener listener : listeners) {
            listener.onFailure(throwable);
        }
    }
}
