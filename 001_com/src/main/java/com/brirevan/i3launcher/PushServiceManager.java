package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brirevan.im.core.common.LogTag;

/**
 * Binds the push service (PushService in the host package) and hands its binder to the calls that
 * wait for it. The binding stays while the app runs: when the push process dies and comes back,
 * the system connects again and the listener hears of it each time.
 */
public class PushServiceManager {

    private static final String TAG = LogTag.tag("PushServiceManager");

    private static final String PUSH_SERVICE_CLASS = "com.brirevan.im.core.push.PushService";

    private final Context context;

    private final int platform;

    private final String hostPkgName;

    private final Object lock = new Object();

    private PushService2 service;

    private ServiceConnectionListener listener;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.info(TAG, "push service connected: " + name);
            synchronized (lock) {
                service = PushService2.Stub.asInterface(binder);
                lock.notifyAll();
            }
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.warning(TAG, "push service disconnected: " + name);
            synchronized (lock) {
                service = null;
            }
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    public PushServiceManager(Context context, int platform, String hostPkgName) {
        this.context = context.getApplicationContext();
        this.platform = platform;
        this.hostPkgName = hostPkgName;
    }

    public void setServiceConnectionListener(ServiceConnectionListener listener) {
        this.listener = listener;
    }

    public void bindService() {
        Intent intent = new Intent();
        intent.setClassName(hostPkgName, PUSH_SERVICE_CLASS);
        intent.setPackage(hostPkgName);
        boolean bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        Logger.info(TAG, "bindService host:" + hostPkgName + ", platform:" + platform + ", result:" + bound);
    }

    /**
     * The bound service, waiting up to timeoutMillis for the connection; null if it did not come.
     */
    public PushService2 getService(long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            long left = timeoutMillis;
            while (service == null && left > 0) {
                lock.wait(left);
                left = deadline - System.currentTimeMillis();
            }
            return service;
        }
    }

    public interface ServiceConnectionListener {

        void onConnected();

        void onDisconnected();
    }
}
