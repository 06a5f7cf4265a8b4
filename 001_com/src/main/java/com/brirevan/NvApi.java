package com.brirevan;

import java.util.concurrent.atomic.AtomicReference;

public class NvApi {

    public static final String LIBRARY_TAG = "NvApiXTC";
    public static final boolean DEBUG_ENABLED = true;

    static {
        System.loadLibrary("nvapi_xtc");
    }

    private static final AtomicReference<NvApi> INSTANCE = new AtomicReference<NvApi>();
    private boolean initialized = false;

    public static NvApi getInstance() {
        // Lazy singleton without locking. If another thread sets INSTANCE first, this thread's
        // instance is dropped and the loop returns the stored one.
        for (; ; ) {
            NvApi instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            instance = new NvApi();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * initialized becomes true only when InitDiagClient returns 0; on failure it stays false.
     */
    private NvApi() {
        int ret = InitDiagClient();
        if (ret == 0) {
            initialized = true;
        }
    }

    /**
     * A failed retry never clears initialized, so an earlier success still leaves it true.
     */
    public void reconnect() {
        int ret = InitDiagClient();
        if (ret == 0) {
            initialized = true;
        }
    }

    public void release() {
        DeInitDiagClient();
    }

    /**
     * Releases the diag client when the instance is collected.
     */
    @Override
    protected void finalize() {
        release();
    }

    public native int EFSRead(String path, byte[] result, int offset);

    public native int EFSWrite(String path, byte[] value, int offset);

    public native int NVRead(int offset, byte[] result, int offset1);

    public native int NVWrite(int offset, byte[] value, int offset1);

    private native void DeInitDiagClient();

    private native int InitDiagClient();
}
