/*
 * Allows only one heartbeat request in flight at a time across all instances, because the running
 * flag is static and guarded by the class lock. A second enqueue that finds the flag set removes
 * its own interceptor from the environment and returns without sending. Both onResponse and
 * onFailure clear the flag before forwarding the result to the environment's callback, so the next
 * heartbeat can only proceed once the current one has completed.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

/**
 * <p/>
 * 同一时间只允许一个心跳请求，重复的心跳请求会移除自己的拦截器
 */
public class HeartbeatTcpRealCall extends RealCallBase implements ResponseCallback {
    private static final String TAG = LogTag.tag("HeartbeatTcpRealCall");

    /**
     * 增加锁，让多次请求的时候，只有一次会执行到发送逻辑
     */
    private static boolean heartbeatRunning =false;

    public HeartbeatTcpRealCall(TcpClient tcpClient, Request originalRequest, ConnectionHost tcpEnvironment) {
        super(tcpClient, originalRequest, tcpEnvironment);
    }

    @Override
    public void enqueue(ResponseCallback callback) {
        // The check and the set happen under one lock, so two concurrent enqueue calls cannot both
        // see false and both send.
        synchronized (HeartbeatTcpRealCall.class) {
            if (heartbeatRunning) {
                Logger.info(TAG, "heartbeat request is existed, remove this tcpInterceptor: " + interceptor);
                environment.removeInterceptor(interceptor);
                return;
            }
            heartbeatRunning = true;
        }
        super.enqueue(callback, this);
    }

    @Override
    public void onFailure(Call2 call, Exception ioCode) {
        synchronized (HeartbeatTcpRealCall.class) {
            heartbeatRunning = false;
        }
        if (environment.callback != null) {
            environment.callback.onFailure(call, ioCode);
        }
    }

    @Override
    public void onResponse(Call2 call, Response2 response) {
        synchronized (HeartbeatTcpRealCall.class) {
            heartbeatRunning = false;
        }
        if (environment.callback != null) {
            environment.callback.onResponse(call, response);
        }
    }
}
