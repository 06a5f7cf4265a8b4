/*
 * Shared lifecycle: readiness, shutdown, executor injection and removal, and state reset.
 */
package com.brirevan.i3launcher;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 人脸算法生命周期管理接口
 */
public interface FaceEngineLifecycle {

    boolean isReady();

    void shutdown();

    void setExecutor(ThreadPoolExecutor executor);

    void clearExecutor();

    void resetState();

}
