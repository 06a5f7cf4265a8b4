package com.evmerel.bspatch;

public class BbkBspatch {
    private static native int _applyPatch(String oldPath, String newPath, String patchPath);

    private static native void _close();

    private static native void _init();

    static {
        // The library is loaded when the class is first used; if it is missing, every method here
        // fails.
        System.loadLibrary("xtc_bspatch_runtime");
    }

    public static void init() {
        _init();
    }

    /**
     * The native result code is returned unchanged.
     */
    public static int applyPatch(String oldPath, String newPath, String patchPath) {
        return _applyPatch(oldPath, newPath, patchPath);
    }

    public static void close() {
        _close();
    }
}
