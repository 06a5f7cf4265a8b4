package com.brirevan.i3launcher;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据服务客户端的基类：在后台线程连接服务并执行远程调用，结果放入 ServiceFuture。
 * 注册了监听的调用会被记下，服务重新连接后重新注册。
 */
public abstract class ServiceClient<T> {

    public interface BinderConverter<T> {
        T convert(IBinder binder);
    }

    public interface RemoteCall<T, R> {
        R call(T proxy) throws RemoteException;
    }

    private final ServiceConnector connector;
    private final BinderConverter<T> converter;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<Object, RemoteCall<T, ?>> listenerCalls = new LinkedHashMap<>();
    private IBinder lastBinder;

    protected ServiceClient(ServiceConnector connector, BinderConverter<T> converter) {
        this.connector = connector;
        this.converter = converter;
    }

    protected <R> ServiceFuture<R> execute(final RemoteCall<T, R> call) {
        final ServiceFuture<R> future = new ServiceFuture<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    T proxy = connect();
                    future.setResult(call.call(proxy));
                } catch (Throwable e) {
                    future.setError(e);
                }
            }
        });
        return future;
    }

    /**
     * 执行一次 ServiceOperation，其返回值作为结果
     */
    @SuppressWarnings("unchecked")
    protected <R> ServiceFuture<R> execute(final ServiceOperation operation) {
        return execute(new RemoteCall<T, R>() {
            @Override
            public R call(T proxy) throws RemoteException {
                return (R) operation.operate((IInterface) proxy);
            }
        });
    }

    /**
     * 执行注册监听的调用，并记下它，以便重连后重新注册
     */
    protected <R> ServiceFuture<R> executeWithListener(Object listener, RemoteCall<T, R> call) {
        synchronized (listenerCalls) {
            listenerCalls.put(listener, call);
        }
        return execute(call);
    }

    /**
     * 执行注销监听的调用，不再重新注册该监听
     */
    protected <R> ServiceFuture<R> executeRemovingListener(Object listener, RemoteCall<T, R> call) {
        synchronized (listenerCalls) {
            listenerCalls.remove(listener);
        }
        return execute(call);
    }

    private T connect() throws Exception {
        IBinder binder = connector.getBinder();
        T proxy = converter.convert(binder);
        if (lastBinder != null && lastBinder != binder) {
            // 服务重新连接：重新注册监听
            Map<Object, RemoteCall<T, ?>> calls;
            synchronized (listenerCalls) {
                calls = new LinkedHashMap<>(listenerCalls);
            }
            for (RemoteCall<T, ?> call : calls.values()) {
                call.call(proxy);
            }
        }
        lastBinder = binder;
        return proxy;
    }
}
