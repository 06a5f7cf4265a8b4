/*
 * JNI bindings for Opus decoding from the opusTool native library. init returns a long handle that
 * decode takes on each call and that exit releases.
 */
package com.brirevan.audio.util;

import android.util.Log;

public class OpusDecoder {
    private static final String logTag = OpusDecoder.class.getName();

    public OpusDecoder() {
    }

    public static native long init(int rate);

    public static native int decode(long handle, byte[] input, int inputSize, byte[] output, int outputSize);

    public static native void exit(long handle);

    static {
        // A failed load is only logged, so the class still initializes and the first native call
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("opusTool");
            Log.d(logTag, "loaded library ");
        } catch (UnsatisfiedLinkError e) {
            Log.e(logTag, "Could not load library ");
        }

    }
}
