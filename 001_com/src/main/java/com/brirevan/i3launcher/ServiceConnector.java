package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 按 action 绑定数据服务，保持连接；断开后下次使用时重新绑定
 */
public class ServiceConnector {
    private static final long BIND_TIMEOUT_MS = 10000L;

    private final Context context;
    private final String serviceName;
    private final String action;
    private IBinder binder;
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (ServiceConnector.this) {
                binder = service;
                binding = false;
                ServiceConnector.this.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (ServiceConnector.this) {
                binder = null;
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            synchronized (ServiceConnector.this) {
                binder = null;
                binding = false;
                context.unbindService(this);
                ServiceConnector.this.notifyAll();
            }
        }
    };

    public ServiceConnector(Context context, String serviceName, String action) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serviceName = serviceName;
        this.action = action;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * 取得服务的 binder，必要时绑定并等待连接（不可在主线程调用）
     */
    synchronized IBinder getBinder() throws InterruptedException {
        if (binder != null && binder.isBinderAlive()) {
            return binder;
        }
        binder = null;
        if (!binding) {
            Intent intent = new Intent(action);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            if (services == null || services.isEmpty()) {
                throw new IllegalStateException(serviceName + ": no service for " + action);
            }
            intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
            binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!binding) {
                throw new IllegalStateException(serviceName + ": bind failed for " + action);
            }
        }
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(BIND_TIMEOUT_MS);
        while (binder == null) {
            long waitMs = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
            if (waitMs <= 0) {
                throw new IllegalStateException(serviceName + ": bind timeout");
            }
            wait(waitMs);
        }
        return binder;
    }
}
