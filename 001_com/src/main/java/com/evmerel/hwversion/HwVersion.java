package com.evmerel.hwversion;

public class HwVersion {

   /**
    * init and close do nothing; only GetHwVersion reaches native code.
    */
   public static void init() {
    }

    public static void close() {
    }
    public static int GetHwVersion() {
        return native_get_hw_version();
    }

    private static native int native_get_hw_version();

    private static native void native_close();

    private static native void native_init();

    static {
        System.loadLibrary("xtc_hardware_info_jni");
    }
}
