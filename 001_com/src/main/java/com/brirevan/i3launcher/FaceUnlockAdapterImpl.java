package com.brirevan.i3launcher;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 用 FaceManagerFactory 按SDK名称创建的人脸管理器做解锁比对：比对在工作线程进行，处理中到来的帧被丢弃；
 * 回调在主线程。start 后 COMPARE_TIMEOUT_MS 内没有比对成功则结束本次解锁
 */
public class FaceUnlockAdapterImpl implements FaceUnlockAdapter {

    private static final String TAG = "FaceUnlockAdapterImpl";
    private static final long COMPARE_TIMEOUT_MS = 5000;
    private static final int CODE_SUCCESS = 3;

    private final Context context;
    private final String sdkName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread workThread;
    private final Handler workHandler;
    private volatile Callback callback;
    private volatile boolean running;
    private volatile boolean busy;
    private BaseFaceManager faceManager;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            Logger.info(TAG, "compare timeout");
            running = false;
            Callback cb = callback;
            if (cb != null) {
                cb.onCompareFinished();
            }
        }
    };

    public FaceUnlockAdapterImpl(Context context, String sdkName) {
        this.context = context.getApplicationContext();
        this.sdkName = sdkName;
        workThread = new HandlerThread(TAG);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    @Override
    public String getName() {
        return sdkName;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    if (faceManager == null) {
                        faceManager = FaceManagerFactory.createFaceManager(context, sdkName);
                    }
                    // getFaceCount initialises the SDK (1: ready), as the enrolment does;
                    // getLastResult would delete the enrolled faces
                    code = faceManager.getFaceCount();
                    if (code == 1) {
                        faceManager.init();
                    }
                } catch (RuntimeException e) {
                    Logger.error(TAG, "init face sdk " + sdkName + " failed: " + e);
                    code = 0;
                }
                running = code == 1;
                final int initCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = callback;
                        if (cb != null) {
                            cb.onCompareCode(initCode);
                        }
                    }
                });
                if (running) {
                    mainHandler.postDelayed(timeoutRunnable, COMPARE_TIMEOUT_MS);
                }
            }
        });
    }

    @Override
    public void stop() {
        running = false;
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void release() {
        stop();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (faceManager != null) {
                    faceManager.release();
                    faceManager = null;
                }
                workThread.quitSafely();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = callback;
                        if (cb != null) {
                            cb.onReleaseFinish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPreviewFrame(final byte[] data, final int width, final int height, final int rotation,
                               final Camera camera) {
        if (!running || busy) {
            return;
        }
        busy = true;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!running || faceManager == null) {
                        return;
                    }
                    final ReturnStatus status = faceManager.detectFaceRotated(data, width, height, rotation, camera);
                    if (status.codeState == CODE_SUCCESS) {
                        stop();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Callback cb = callback;
                            if (cb != null) {
                                cb.onCompareResult(status);
                            }
                        }
                    });
                } finally {
                    busy = false;
                }
            }
        });
    }
}
