/*
 * JNI bindings for Opus encoding from the same opusTool library as the decoder. init takes a
 * sample rate and a channel count and returns a handle that encode and exit take.
 */
package com.brirevan.audio.util;

import android.util.Log;

public class OpusEncoder {
    private static final String logTag = OpusEncoder.class.getName();

    public OpusEncoder() {
    }

    public static native long init(int sampleRate, int channels);

    public static native int encode(long handle, byte[] input, int inputSize, byte[] output, int outputSize);

    public static native void exit(long handle);

    /**
     * Unlike the other natives this is an instance method, so calling it needs an OpusEncoder
     * object.
     */
    public native String nativeGetString();

    static {
        try {
            System.loadLibrary("opusTool");
            Log.d(logTag, "loaded library ");
        } catch (UnsatisfiedLinkError e) {
            Log.e(logTag, "Could not load library ");
        }

    }
}
